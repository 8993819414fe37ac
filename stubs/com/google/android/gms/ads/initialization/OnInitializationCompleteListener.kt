// Stand-in for the mobile ads SDK's initialisation listener (see Ads.kt).
package com.google.android.gms.ads.initialization

fun interface OnInitializationCompleteListener {
    /**
     * The SDK passes an InitializationStatus.
     */
    fun onInitializationComplete()
}
