// Stand-in for the mobile ads SDK's entry point (see Ads.kt).
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object MobileAds {
    private var requestConfiguration = RequestConfiguration.Builder().build()

    @JvmStatic
    fun getRequestConfiguration() = requestConfiguration

    @JvmStatic
    fun setRequestConfiguration(configuration: RequestConfiguration) {
        requestConfiguration = configuration
    }

    /**
     * Completes at once, unlike the SDK, which initialises asynchronously.
     */
    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) =
        listener.onInitializationComplete()
}
