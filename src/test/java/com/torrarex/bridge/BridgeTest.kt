/*
 * Robolectric tests for the bridge library, run on TestBridgeActivity: a BridgeActivity that loads
 * a network page and registers two async handles and a bridge method "m". Page plays the page
 * side. call sends JSON through "bridgeNative", answer decodes the base64 payload of the last
 * bridge.receive script, and reply answers the last evaluated script. The tests cover routing and
 * rejection, disconnect, bridge method round trips and timeouts, permission and file chooser
 * requests, custom views, the overlay, strict links, activity delegates, saved state and
 * BridgeView attributes.
 */
package com.torrarex.bridge

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import androidx.lifecycle.lifecycleScope
import com.torrarex.bridge.Page.answer
import com.torrarex.bridge.Page.call
import com.torrarex.bridge.Page.idle
import com.torrarex.bridge.Page.reply
import com.torrarex.bridge.Page.webOf
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.lang.reflect.Proxy
import java.time.Duration

/** A caller's activity: a page on the network and a few handles. */
class TestBridgeActivity : BridgeActivity() {
    /**
     * Kept as a field so tests can invoke it. The page reaches it as "m.invoke", "m.return" and
     * "m.error".
     */
    val method = bridgeMethod("m")

    override fun provideBridge() = bridge {
        // echo answers with the call's data unchanged.
        async("echo") { data }
        // error("broken") throws, and the exception message becomes the rejected answer's data.
        async("fail") { error("broken") }
        method(method)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The saved-state test expects no load when the activity is restored from a bundle.
        load(PAGE)
    }

    companion object {
        const val PAGE = "https://example.com/game"
    }
}

/**
 * A minimal request for driving the WebViewClient. Only the url and the main-frame flag matter to
 * it.
 */
private class Request(private val address: String, private val mainFrame: Boolean = true) : WebResourceRequest {
    override fun getUrl(): Uri = Uri.parse(address)
    override fun isForMainFrame() = mainFrame
    override fun isRedirect() = false
    override fun hasGesture() = true
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}

/**
 * A fixed host lookup error passed to onReceivedError.
 */
private class Error : WebResourceError() {
    override fun getErrorCode() = android.webkit.WebViewClient.ERROR_HOST_LOOKUP
    override fun getDescription() = "host lookup"
}

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class BridgeTest {
    /**
     * A non-null state is restored through setup(state).
     */
    private fun launch(state: Bundle? = null) = Robolectric.buildActivity(TestBridgeActivity::class.java)
        .run { if (state == null) setup() else setup(state) }.get().also { idle() }

    @Test
    fun pageCallReachesItsHandleAndTheAnswerReachesThePage() {
        val web = webOf(launch())
        // The id "7" comes back in the answer, and the non-ASCII data survives the base64 round
        // trip.
        assertTrue(call(web, "echo", "héllo", id = "7"))
        val answer = answer(web)
        assertEquals("7", answer.getString("id"))
        assertEquals("héllo", answer.getString("data"))
        assertTrue(answer.getBoolean("successful"))
    }

    @Test
    fun unknownAndThrowingHandlesRejectWhileInitAndReadyAnswerByDefault() {
        val web = webOf(launch())
        call(web, "nothing")
        answer(web).let {
            assertFalse(it.getBoolean("successful"))
            // An unregistered name is rejected with its name after "BridgeHandleNotFound".
            assertEquals("BridgeHandleNotFound nothing", it.getString("data"))
        }
        call(web, "fail")
        assertEquals("broken", answer(web).getString("data"))
        // These two names answer successfully even though provideBridge registers neither.
        for (name in listOf("Bridge.init", "Bridge.ready")) {
            call(web, name)
            assertTrue(answer(web).getBoolean("successful"))
        }
    }

    @Test
    fun disconnectStopsTakingCallsAndClearsThePage() {
        val activity = launch()
        val web = webOf(activity)
        // After disconnect the page is told bridge.clear(). A later call returns false and
        // evaluates no new script, so the last script is still bridge.clear().
        activity.disconnect()
        idle()
        assertEquals("bridge.clear()", reply(web))
        assertFalse(call(web, "echo", "late"))
        assertEquals("bridge.clear()", shadowOf(web).lastEvaluatedJavascript)
    }

    @Test
    fun bridgeMethodReturnsWhatThePageSendsThrowsItsErrorOrTimesOut() {
        val activity = launch()
        val web = webOf(activity)
        // A LISTEN call marks the page as ready for "m". The native side confirms by evaluating
        // canReceive with the call's id, and reply acknowledges that with "true".
        call(web, "m.invoke", type = "LISTEN", id = "listen")
        assertEquals("bridge.canReceive('listen')", reply(web))

        // invoke sends "ping" to the page inside a bridge.receive. Once that is acknowledged,
        // canReceive('listen') is evaluated again. The deferred completes with the data the page
        // sends in "m.return".
        val result = activity.lifecycleScope.async { activity.method.invoke("ping") }
        idle()
        assertEquals("ping", answer(web).getString("data"))
        assertEquals("bridge.canReceive('listen')", reply(web))
        call(web, "m.return", "pong")
        assertEquals("pong", result.getCompleted())

        val failing = activity.lifecycleScope.async { activity.method.invoke("ping") }
        idle()
        answer(web)
        reply(web)
        // An "m.error" call makes the pending invoke throw with the page's text as its message.
        call(web, "m.error", "bad input")
        assertEquals("bad input", failing.getCompletionExceptionOrNull()?.message)

        // With a 100 ms timeout and 200 ms of looper time, invoke completes with null rather than
        // throwing.
        val late = activity.lifecycleScope.async { activity.method.invoke("ping", timeout = 100) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertNull(late.getCompleted())
        answer(web)
        reply(web)
        // This late return belongs to the timed-out call. It must not complete the next invoke,
        // which gets "fresh".
        call(web, "m.return", "stale")
        val next = activity.lifecycleScope.async { activity.method.invoke("again") }
        idle()
        assertEquals("again", answer(web).getString("data"))
        reply(web)
        call(web, "m.return", "fresh")
        assertEquals("fresh", next.getCompleted())
    }

    @Test
    fun pagePermissionRequestIsGrantedOrDenied() {
        val activity = launch()
        val chrome = webOf(activity).webChromeClient!!
        // Records what the code grants or denies so the test can assert on it.
        class Asked : PermissionRequest() {
            var granted: Array<String>? = null
            var denied = false
            override fun getOrigin(): Uri = Uri.parse(TestBridgeActivity.PAGE)
            override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE)
            override fun grant(resources: Array<String>) { granted = resources }
            override fun deny() { denied = true }
        }
        val refused = Asked()
        // CAMERA is not yet granted, so a video capture request makes the activity ask for CAMERA.
        // The denial then calls deny on the page's request.
        chrome.onPermissionRequest(refused)
        idle()
        val asked = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), asked.requestedPermissions)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertTrue(refused.denied)

        // With CAMERA already granted, no prompt is shown and exactly the requested resources are
        // granted.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        val allowed = Asked()
        chrome.onPermissionRequest(allowed)
        idle()
        assertArrayEquals(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE), allowed.granted)
    }

    @Test
    fun fileChooserHandsBackTheChosenFilesOrNoneWhenStorageIsRefused() {
        val activity = launch()
        val web = webOf(activity)
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        }
        // Starts non-null so the null assertions below prove the callback ran with null.
        var chosen: Array<Uri>? = emptyArray()
        // Opens the chooser and checks it was taken. It then checks the picker was started for a
        // result with the params' GET_CONTENT intent, and feeds it the given result.
        val choose = { resultCode: Int, data: Intent? ->
            assertTrue(web.webChromeClient!!.onShowFileChooser(web, ValueCallback { chosen = it }, params))
            idle()
            val picker = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
            shadowOf(activity).receiveResult(picker.intent, resultCode, data)
            idle()
        }
        // Parsing a picker's result is the WebView renderer's work, which Robolectric lacks: a plain
        // stand-in for it takes the picked Uri of a good result.
        val statics = stub("android.webkit.WebViewFactoryProvider\$Statics") { method, args ->
            if (method == "parseFileChooserResult" && args[0] == Activity.RESULT_OK) arrayOf((args[1] as Intent).data) else null
        }
        // Saved so the finally block can restore it for other tests.
        val sdk = Build.VERSION.SDK_INT
        val provider = android.webkit.WebViewFactory::class.java.getDeclaredField("sProviderInstance").apply { isAccessible = true }
        // Installs a proxy WebView provider whose getStatics returns the statics stub above. Every
        // other method returns null.
        provider.set(null, stub("android.webkit.WebViewFactoryProvider") { method, _ -> statics.takeIf { method == "getStatics" } })
        try {
            choose(Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/1")))
            assertArrayEquals(arrayOf(Uri.parse("content://media/1")), chosen)
            choose(Activity.RESULT_CANCELED, null)
            // A cancelled pick gives the statics stub no RESULT_OK, so it returns null and the
            // callback receives null.
            assertNull(chosen)

            // Below Android 13 the chooser asks for storage first; a refusal answers with no files.
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.S_V2)
            // Reset so the null below can only come from the refusal.
            chosen = emptyArray()
            assertTrue(web.webChromeClient!!.onShowFileChooser(web, ValueCallback { chosen = it }, params))
            idle()
            val asked = shadowOf(activity).lastRequestedPermission
            assertArrayEquals(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), asked.requestedPermissions)
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
            idle()
            assertNull(chosen)
        } finally {
            // Restores the provider and SDK level even if an assertion fails.
            provider.set(null, null)
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }

    /**
     * Builds a dynamic proxy for the named interface. Each call is passed to answer by method
     * name, with an empty array in place of the null that no-argument calls give.
     */
    private fun stub(type: String, answer: (String, Array<Any?>) -> Any?): Any =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Class.forName(type))) { _, method, args -> answer(method.name, args ?: emptyArray()) }

    @Test
    fun customViewShowsFullScreenOverTheWindowAndGoesOnHide() {
        val activity = launch()
        val chrome = webOf(activity).webChromeClient!!
        val video = View(activity)
        var ended = false
        // The lambda serves as the CustomViewCallback and records that the view was hidden.
        chrome.onShowCustomView(video) { ended = true }
        idle()
        // The custom view is added to the window's decor view and the activity enters full screen.
        // Hiding removes it, calls back and leaves full screen.
        assertSame(activity.window.decorView, video.parent)
        assertTrue(activity.isFullScreen.value)
        chrome.onHideCustomView()
        idle()
        assertNull(video.parent)
        assertTrue(ended)
        assertFalse(activity.isFullScreen.value)
    }

    @Test
    fun overlayShowsWhileLoadingOffersReloadOnAFatalErrorOnly() {
        val activity = launch()
        val web = webOf(activity)
        val client = shadowOf(web).webViewClient
        // At launch the overlay shows with progress; finishing the page hides it.
        assertTrue(activity.shows(R.id.overlay) && activity.shows(R.id.overlayProgress))
        client.onPageFinished(web, TestBridgeActivity.PAGE)
        assertFalse(activity.shows(R.id.overlay))

        // A main-frame error swaps progress for reload. A later onPageFinished keeps the reload
        // button because the failure flag is still set.
        client.onReceivedError(web, Request(TestBridgeActivity.PAGE), Error())
        assertTrue(activity.shows(R.id.overlay) && activity.shows(R.id.overlayReload))
        assertFalse(activity.shows(R.id.overlayProgress))
        client.onPageFinished(web, TestBridgeActivity.PAGE)
        assertTrue(activity.shows(R.id.overlayReload))
        // Loads another address without showing the overlay. The reload click still reloads PAGE
        // and brings back progress.
        activity.loadUrl("https://example.com/other", emitLoading = false)
        activity.findViewById<View>(R.id.overlayReload).performClick()
        assertEquals(TestBridgeActivity.PAGE, shadowOf(web).lastLoadedUrl)
        assertTrue(activity.shows(R.id.overlayProgress))
        assertFalse(activity.shows(R.id.overlayReload))

        // After a subresource error the overlay is not showing, even though it was showing
        // progress just before.
        client.onReceivedError(web, Request("https://example.com/ad.js", mainFrame = false), Error())
        assertFalse(activity.shows(R.id.overlay))
    }

    @Test
    fun strictViewSendsOtherHostsLinksToTheSystem() {
        val activity = launch()
        val web = webOf(activity)
        val client = shadowOf(web).webViewClient
        // The loaded host is example.com. A link to other.org goes to the system, and a link to
        // example.com stays. With isStrict off, the other host stays too.
        assertTrue(client.shouldOverrideUrlLoading(web, Request("https://other.org/news")))
        shadowOf(activity).nextStartedActivity.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("https://other.org/news", it.dataString)
        }
        assertFalse(client.shouldOverrideUrlLoading(web, Request("https://example.com/level2")))
        activity.isStrict = false
        assertFalse(client.shouldOverrideUrlLoading(web, Request("https://other.org/news")))
    }

    @Test
    fun activityCallsReachTheWebView() {
        val activity = launch()
        val web = webOf(activity)
        val shadow = shadowOf(web)
        activity.loadAssets("game/index.html")
        assertEquals("file:///android_asset/game/index.html", shadow.lastLoadedUrl)
        activity.clearHistory()
        assertTrue(shadow.wasClearHistoryCalled())
        Page.run(activity) { activity.clear(cookies = true) }
        assertTrue(shadow.wasClearCacheCalled())
        Page.run(activity) { activity.refresh() }
        assertEquals(1, shadow.reloadInvocations)
        shadow.setCanGoBack(true)
        assertTrue(activity.back())
        assertFalse(activity.forward())
        // execute evaluates the script as given and completes with the value the page replies,
        // here "42".
        val result = activity.lifecycleScope.async { activity.execute("6 * 7") }
        idle()
        assertEquals("6 * 7", reply(web, "42"))
        assertEquals("42", result.getCompleted())
        activity.exitFullScreen()
        assertFalse(activity.isFullScreen.value)
        activity.enterFullScreen()
        assertTrue(activity.isFullScreen.value)
        activity.showOverlay(isLoading = false)
        assertTrue(activity.shows(R.id.overlayReload))
        activity.hideOverlay()
        assertFalse(activity.shows(R.id.overlay))
    }

    @Test
    fun savedStateRestoresTheWebViewWithoutLoading() {
        val state = Bundle()
        // Saves the state of one launched instance and restores it into a new one. The restored
        // view has loaded nothing and shows no overlay.
        Robolectric.buildActivity(TestBridgeActivity::class.java).setup().saveInstanceState(state)
        val restored = launch(state)
        assertNull(shadowOf(webOf(restored)).lastLoadedUrl)
        assertFalse(restored.shows(R.id.overlay))
    }

    @Test
    fun bridgeViewTakesItsLayoutAttributes() {
        val activity = launch()
        // strict="false" turns off isStrict, and splashColor becomes the web view's background.
        // splashIcon makes the overlay icon visible.
        val styled = BridgeView(
            activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.splashColor, "#ff336699")
                .addAttribute(R.attr.loaderColor, "#ffffcc00")
                .addAttribute(R.attr.splashIcon, "@mipmap/ic_launcher")
                .addAttribute(R.attr.strict, "false")
                .build()
        )
        assertFalse(styled.isStrict)
        assertEquals(Color.parseColor("#ff336699"), shadowOf(styled.findViewById<BridgeWebView>(R.id.bridgeWebView)).backgroundColor)
        assertTrue(styled.findViewById<View>(R.id.overlayIcon).visibility == View.VISIBLE)
        // A non-loading overlay hides both the icon and the progress.
        styled.showOverlay(isLoading = false)
        assertEquals(View.GONE, styled.findViewById<View>(R.id.overlayIcon).visibility)
        assertEquals(View.GONE, styled.findViewById<View>(R.id.overlayProgress).visibility)

        // With no attributes, isStrict defaults to true and progress is visible.
        val plain = BridgeView(activity, Robolectric.buildAttributeSet().build())
        assertTrue(plain.isStrict)
        assertEquals(View.VISIBLE, plain.findViewById<View>(R.id.overlayProgress).visibility)
    }
}
