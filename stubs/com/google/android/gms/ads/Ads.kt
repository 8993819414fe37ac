// Stand-in for the mobile ads SDK, which no registry here serves: only the members AdsManager
// calls. Initialising completes at once; an interstitial loads for a well-formed ad unit id and
// shows as a full-screen dialog that reports showed and impression, then dismissed when closed.
package com.google.android.gms.ads

open class AdError(val message: String)

class LoadAdError(message: String) : AdError(message)

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class RequestConfiguration private constructor() {
    /**
     * Starts empty here; the SDK's copies current settings.
     */
    fun toBuilder() = Builder()

    class Builder {
        fun build() = RequestConfiguration()
    }
}

abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdImpression() {}
    open fun onAdClicked() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(error: AdError) {}
}
