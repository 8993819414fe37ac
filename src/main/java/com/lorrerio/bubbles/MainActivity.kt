/*
 * Hosts the game page from assets inside a bridge activity and exposes sharing, rating and
 * interstitial ads to it through a plugin named App. After the page load starts, a lifecycle
 * coroutine sets up ads, permissions and review info. Each bridge call then uses the lazily built
 * managers.
 */
package com.lorrerio.bubbles

import android.os.Bundle
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import com.torrarex.bridge.BridgeActivity
import com.torrarex.bridge.BridgeFullScreen
import com.torrarex.bridge.BridgeTapBackAgain
import com.torrarex.bridge.bridge

import kotlinx.coroutines.launch

class MainActivity : BridgeActivity(), BridgeFullScreen, BridgeTapBackAgain {

    private val adsManager by lazy { AdsManager(this) }

    internal val reviewManager by lazy { ReviewManager(this) }

    internal val interstitial by lazy { adsManager.Interstitial("ca-app-pub-0000000000000000/0000000000") }

    override fun provideBridge() = bridge {
        plugin("App") {

            async("share") {
                // A null payload is shared as an empty string.
                data.let { Helpers.shareText(this@MainActivity, it ?: "") }
            }

            async("rate") {
                reviewManager.show()
            }

            async("showInterstitialAd") {
                // The overlay stays up for the whole suspended show() call, is hidden before
                // returning, and the shown flag goes back to the page.
                showOverlay()

                val shown = interstitial.show()

                hideOverlay()

                shown
            }

            async("loadInterstitialAd") {
                interstitial.load()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        load("game/index.html", fromAssets = true)

        // Steps run in order: ads are initialised before permissions are requested, and review
        // info is requested last. The coroutine is cancelled with the activity's lifecycle.
        lifecycleScope.launch {
            adsManager.init()

            appPermission.acquireRequiredPermissions()

            reviewManager.load()
        }
    }

    override fun showTapBackAgain() {
        Toast.makeText(this, "Tap back again to exit", Toast.LENGTH_SHORT).show()
    }
}
