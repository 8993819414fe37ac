/*
 * Robolectric tests of the Bubbles app that drive MainActivity the way its page would. Each test
 * launches the activity and idles the main looper. It then calls handles by name through the
 * "bridgeNative" interface and reads answers from the scripts the web view evaluates, using Page's
 * helpers. The tests cover the notification channel, launch state, share, rate, interstitial ads,
 * back handling and the messaging service.
 */
package com.lorrerio.bubbles

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import com.torrarex.bridge.Page
import com.torrarex.bridge.Page.answer
import com.torrarex.bridge.Page.call
import com.torrarex.bridge.Page.idle
import com.torrarex.bridge.Page.webOf
import com.torrarex.bridge.shows
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.os.Looper
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * setup runs the activity up to resumed. The idle then runs work posted from onCreate, such as
     * the first load and bridge scripts, before any assertion.
     */
    private fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    @Test
    fun appStartCreatesTheDefaultChannel() {
        val app = RuntimeEnvironment.getApplication()
        // Returns null if app start created no such channel, and the next line then fails on it.
        val channel = app.getSystemService(NotificationManager::class.java)
            .getNotificationChannel(App.NOTIFICATION_CHANNEL_DEFAULT)
        assertEquals(app.getString(R.string.channel_name), channel.name)
    }

    @Test
    fun launchLoadsTheGameFullScreenInitialisesAdsAndAsksForNotifications() {
        val activity = launch()
        assertEquals("file:///android_asset/game/index.html", shadowOf(webOf(activity)).lastLoadedUrl)
        assertTrue(activity.isFullScreen.value)
        assertArrayEquals(
            arrayOf(Manifest.permission.POST_NOTIFICATIONS),
            shadowOf(activity).lastRequestedPermission.requestedPermissions
        )
        // Page.run runs load in the activity's lifecycleScope and idles. It returns true only
        // because launch has already initialised ads.
        assertTrue(Page.run(activity) { activity.interstitial.load() })
    }

    @Test
    fun shareOpensTheShareSheetWithTheText() {
        val activity = launch()
        call(webOf(activity), "App.share", "Beat my score")
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the send intent in EXTRA_INTENT, and the shared text sits inside that
        // intent.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Beat my score", send.getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(answer(webOf(activity)).getBoolean("successful"))
    }

    @Test
    fun rateOpensTheStorePageAndFallsBackToTheWebStore() {
        val activity = launch()
        // With activity checking on, an intent that has no registered resolver fails to start.
        // This is what drives rate's fallback.
        shadowOf(activity.application).checkActivities(true)
        fun takes(address: String) = shadowOf(activity.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse(address)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "store"; name = "Store" } }
        )
        // Only the web address resolves at first, so rate opens it.
        takes("https://play.google.com/store/apps/details?id=com.lorrerio.bubbles")
        call(webOf(activity), "App.rate")
        assertEquals(
            "https://play.google.com/store/apps/details?id=com.lorrerio.bubbles",
            shadowOf(activity).nextStartedActivity.dataString
        )
        // Once the market address resolves too, rate opens that address instead of the web one.
        takes("market://details?id=com.lorrerio.bubbles")
        call(webOf(activity), "App.rate", id = "again")
        assertEquals("market://details?id=com.lorrerio.bubbles", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun interstitialLoadsThenShowsUnderTheOverlayUntilDismissed() {
        val activity = launch()
        val web = webOf(activity)
        call(web, "App.loadInterstitialAd")
        // The load answer's data is the string "true", not a JSON boolean.
        assertEquals("true", answer(web).getString("data"))

        call(web, "App.showInterstitialAd")
        val ad = ShadowDialog.getLatestDialog()
        assertTrue(ad.isShowing)
        // The bridge overlay stays up while the ad dialog shows, and dismissing the dialog hides
        // it.
        assertTrue(activity.shows(com.torrarex.bridge.R.id.overlay))
        ad.dismiss()
        idle()
        assertFalse(activity.shows(com.torrarex.bridge.R.id.overlay))
        assertEquals("true", answer(web).getString("data"))

        call(web, "App.showInterstitialAd", id = "again")
        // A second show without a new load answers "false".
        assertEquals("false", answer(web).getString("data"))
    }

    @Test
    fun adsAnswerFalseBeforeInitAndOnAFailedLoad() {
        val activity = launch()
        // A fresh manager that has not been initialised: its load answers false. After init, an
        // unknown unit id also fails to load.
        val ads = AdsManager(activity)
        assertFalse(Page.run(activity) { ads.Interstitial().load() })
        assertTrue(Page.run(activity) { ads.init() })
        assertFalse(Page.run(activity) { ads.Interstitial("no-such-unit").load() })
    }

    @Test
    fun backGoesBackInThePageElseAsksForASecondBackWithinTwoSeconds() {
        val activity = launch()
        val web = shadowOf(webOf(activity))
        // With page history, back goes back in the page once and shows no toast.
        web.setCanGoBack(true)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, web.goBackInvocations)

        web.setCanGoBack(false)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals("Tap back again to exit", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // Waiting 2100 ms passes the two-second window. The next back therefore shows a second
        // toast and does not finish; only a back right after that one finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        activity.onBackPressedDispatcher.onBackPressed()
        assertFalse(activity.isFinishing)
        assertEquals(2, ShadowToast.shownToastCount())
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun messagingServiceTakesANewToken() {
        val app = RuntimeEnvironment.getApplication()
        // single() fails unless exactly one service in this package handles MESSAGING_EVENT.
        val service = app.packageManager.queryIntentServices(
            Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0
        ).single().serviceInfo
        assertEquals(FcmService::class.java.name, service.name)
        // Passes when onNewToken runs without throwing.
        Robolectric.buildService(FcmService::class.java).create().get().onNewToken("token")
    }
}
