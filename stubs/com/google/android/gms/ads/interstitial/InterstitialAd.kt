// Stand-in for the mobile ads SDK's interstitial (see Ads.kt): the ad is a full-screen dialog.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(ad: InterstitialAd) {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

class InterstitialAd private constructor() {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    fun show(activity: Activity) {
        val callback = fullScreenContentCallback
        // A plain dialog, where the SDK opens its own activity.
        Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
            setContentView(TextView(activity).apply { text = "Test ad: press back to close" })
            setOnShowListener {
                callback?.onAdShowedFullScreenContent()
                callback?.onAdImpression()
            }
            setOnDismissListener { callback?.onAdDismissedFullScreenContent() }
            show()
        }
    }

    companion object {
        private val unitIdPattern = Regex("ca-app-pub-\\d+/\\d+")

        @JvmStatic
        fun load(context: Context, unitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            // Answers at once, failing only on an ill-formed unit id; the SDK loads
            // asynchronously.
            if (unitIdPattern.matches(unitId)) callback.onAdLoaded(InterstitialAd())
            else callback.onAdFailedToLoad(LoadAdError("Invalid ad unit id: $unitId"))
        }
    }
}
