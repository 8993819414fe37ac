/*
 * Wraps the Google Mobile Ads SDK so that SDK setup, interstitial loading and interstitial showing
 * are suspend calls that return true or false instead of taking callbacks. The outer class applies
 * the request configuration, initializes the SDK and records success in a flag. The inner
 * Interstitial class checks that flag and the enabled switch before each load or show, so init
 * must succeed first or both calls just return false. Loaded ads are kept in a map keyed by a
 * caller-chosen id: load fills it and show empties it.
 */
package com.lorrerio.bubbles

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class AdsManager(
    private val activity: Activity,
    private val enabled: Boolean = true
) {
    /**
     * Only init sets this. It stays false if ads are disabled, the configuration step throws, or
     * SDK initialization fails, and then every later load and show returns false.
     */
    private var initialized = false

    /**
     * The builder edits a copy of the current global request configuration, and that copy is
     * installed before the SDK starts. Any exception from either step is turned into false,
     * including one passed on by initialize.
     */
    suspend fun init(builder: suspend RequestConfiguration.Builder.() -> Unit = {}) = if (!enabled) {
        false.also { initialized = it }
    } else runCatching {
        MobileAds.getRequestConfiguration().toBuilder()
            .apply { builder() }
            .build()
            .let(MobileAds::setRequestConfiguration)

        initialize()
    }
        .getOrDefault(false)
        .also { initialized = it }

    /**
     * Suspends until the SDK's completion listener fires, then returns true. If initialize throws
     * right away, the coroutine resumes with that exception instead.
     */
    private suspend fun initialize() = suspendCoroutine { continuation ->
        runCatching {
            MobileAds.initialize(
                activity,
                OnInitializationCompleteListener { continuation.resume(true) }
            )
        }
            .onFailure(continuation::resumeWithException)
    }

    inner class Interstitial(
        private val unitId: String = "ca-app-pub-3940256099942544/1033173712",
        private val onLoading: () -> Unit = {},
        val onLoaded: (id: String) -> Unit = {},
        val onFailedToLoad: (id: String, error: LoadAdError) -> Unit = { _, _ -> },
        private val onShowing: (id: String) -> Unit = {},
        val onShowed: (id: String) -> Unit = {},
        val onImpression: (id: String) -> Unit = {},
        val onClicked: (id: String) -> Unit = {},
        val onDismissed: (id: String) -> Unit = {},
        val onFailedToShow: (id: String, error: AdError?) -> Unit = { _, _ -> },
    ) {
        // Holds one ad per id. Loading again under the same id replaces the earlier ad, and a
        // failed load removes it.
        val ads = mutableMapOf<String, InterstitialAd>()

        suspend fun load(id: String = "default", builder: AdRequest.Builder.() -> Unit = {}) =
            suspendCoroutine { continuation ->
                if (!enabled || !initialized) {
                    return@suspendCoroutine continuation.resume(false)
                }

                onLoading()

                InterstitialAd.load(
                    activity,
                    unitId,
                    AdRequest.Builder().apply(builder).build(),
                    object : InterstitialAdLoadCallback() {
                        override fun onAdLoaded(ad: InterstitialAd) {
                            ads[id] = ad
                            onLoaded(id)
                            continuation.resume(true)
                        }

                        override fun onAdFailedToLoad(error: LoadAdError) {
                            ads.remove(id)
                            onFailedToLoad(id, error)
                            continuation.resume(false)
                        }
                    }
                )
            }

        suspend fun show(id: String = "default") = suspendCoroutine { continuation ->
            if (!enabled || !initialized) {
                return@suspendCoroutine continuation.resume(false)
            }

            onShowing(id)

            // Nothing was loaded under this id, or its ad was already shown, so the failure
            // callback gets a null error.
            if (ads[id] == null) {
                onFailedToShow(id, null)
                return@suspendCoroutine continuation.resume(false)
            }

            ads[id]?.apply {
                fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdShowedFullScreenContent() {
                        onShowed(id)
                    }

                    override fun onAdImpression() {
                        onImpression(id)
                    }

                    override fun onAdClicked() {
                        onClicked(id)
                    }

                    override fun onAdDismissedFullScreenContent() {
                        onDismissed(id)
                        // The coroutine resumes only on dismissal or on a show failure, so show
                        // stays suspended for as long as the ad is on screen.
                        continuation.resume(true)
                    }

                    override fun onAdFailedToShowFullScreenContent(error: AdError) {
                        onFailedToShow(id, error)
                        continuation.resume(false)
                    }
                }

                show(activity)
            }

            // This runs right after show(activity) is requested and before any callback arrives.
            // The same ad therefore cannot be shown twice, and a new load is needed first.
            ads.remove(id)
        }
    }
}
