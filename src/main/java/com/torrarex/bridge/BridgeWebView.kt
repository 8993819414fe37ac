/*
 * A WebView subclass that carries calls from the page to native code and reports page events to
 * callbacks the host can replace. The init block turns on JavaScript, DOM storage and file access,
 * then installs two clients. The WebViewClient keeps a main-frame failure flag across page start,
 * error and finish. The WebChromeClient forwards permission, file chooser and custom-view requests
 * to the matching handlers. connect builds a Bridge and exposes a "bridgeNative" object whose call
 * goes to whatever bridgeCall holds at that moment.
 */
package com.torrarex.bridge

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * The web view the bridge runs on: the page hands its calls to [bridgeCall] through the
 * "bridgeNative" JavaScript interface, and its events go to the handlers set here.
 */
class BridgeWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {

    /**
     * When strict, a link to another host than the loaded page's opens outside the web view.
     */
    var strict = true
    /**
     * Until it is replaced, every page call answers false, which means not taken. The JavaScript
     * interface reads this property on each call, so replacing it after connect takes effect.
     */
    var bridgeCall: (String) -> Boolean = { false }

    private var onLoading: () -> Unit = {}
    private var onLoaded: () -> Unit = {}
    private var onError: (Boolean, WebResourceError) -> Unit = { _, _ -> }
    /**
     * While this is null, the request goes to the WebChromeClient's default handling.
     */
    private var onPermission: ((BridgePermission) -> Unit)? = null
    /**
     * While this is null, onShowFileChooser returns false and the WebView handles the chooser
     * itself.
     */
    private var onFileChooser: ((BridgeFileChooser) -> Unit)? = null
    private var onFullScreen: ((View, Boolean) -> Unit)? = null
    /**
     * Holds the shown custom view and its callback until onHideCustomView releases them.
     */
    private var fullScreenData: FullScreenData? = null
    /**
     * Set only by main-frame errors and cleared at each page start. It stops onLoaded from
     * removing the error overlay.
     */
    private var failed = false

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.allowFileAccess = true
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                // A null current url parses to null, so any link with a host is then sent out.
                // Example: with example.com loaded, other.org/news opens through ACTION_VIEW and
                // returns true, while example.com/level2 returns false and loads in place.
                if (!strict || request.url.host == UrlData.parse(view.url)?.host) return false
                context.startActivity(Intent(Intent.ACTION_VIEW, request.url))
                return true
            }

            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                failed = false
            }

            override fun onPageFinished(view: WebView, url: String?) {
                // A main frame that failed keeps its error overlay.
                if (!failed) onLoaded()
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Subresource errors still reach onError, but as non-fatal, and they do not block
                // onLoaded.
                if (request.isForMainFrame) failed = true
                onError(request.isForMainFrame, error)
            }
        }
        webChromeClient = object : WebChromeClient() {
            override fun onPermissionRequest(request: PermissionRequest) {
                // A set handler returns Unit, which is not null, so super runs only when no
                // handler is set.
                onPermission?.invoke(MediaBridgePermission(request)) ?: super.onPermissionRequest(request)
            }

            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                val chooser = onFileChooser ?: return false
                // Returning true commits this code to answering filePathCallback.
                chooser(BridgeFileChooser(filePathCallback, fileChooserParams.createIntent()))
                return true
            }

            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                fullScreenData = FullScreenData(view, callback)
                onFullScreen?.invoke(view, true)
            }

            override fun onHideCustomView() {
                // Full screen is reported as ended before the WebView's callback is told the view
                // is hidden. With nothing shown, all three steps do nothing.
                fullScreenData?.view?.let { onFullScreen?.invoke(it, false) }
                fullScreenData?.callback?.onCustomViewHidden()
                fullScreenData = null
            }
        }
    }

    fun connect(scope: CoroutineScope, handles: Map<String, BridgeHandle>): Bridge {
        val bridge = Bridge(scope, this, handles)
        // Only the method marked @JavascriptInterface is callable from the page. The Bridge is
        // created before the interface exists.
        addJavascriptInterface(object {
            @JavascriptInterface
            fun call(json: String): Boolean = bridgeCall(json)
        }, "bridgeNative")
        return bridge
    }

    /**
     * Switches to the main thread and suspends until the WebView's result callback supplies the
     * value.
     */
    suspend fun evaluateJavascript(script: String): String = withContext(Dispatchers.Main) {
        suspendCancellableCoroutine { continuation ->
            evaluateJavascript(script) { continuation.resume(it) }
        }
    }

    /**
     * Every plain load goes through onLoading. Use the two-argument form to load without showing
     * the overlay.
     */
    override fun loadUrl(url: String) = loadUrl(url, true)

    fun loadUrl(url: String, emitLoading: Boolean) {
        if (emitLoading) onLoading()
        super.loadUrl(url)
    }

    fun loadAssets(path: String, emitLoading: Boolean = true) =
        loadUrl("file:///android_asset/$path", emitLoading)

    suspend fun clear(cookies: Boolean) {
        clearCache(true)
        clearHistory()
        WebStorage.getInstance().deleteAllData()
        // Waits for the cookie removal callback; its Boolean result is discarded.
        if (cookies) suspendCancellableCoroutine { continuation ->
            CookieManager.getInstance().removeAllCookies { continuation.resume(it) }
        }
    }

    suspend fun refresh() = withContext(Dispatchers.Main) {
        // onLoading runs before reload so the overlay appears first.
        onLoading()
        reload()
    }

    /**
     * Each setter replaces the previous handler, so every event has at most one handler.
     */
    fun setOnLoading(block: () -> Unit) { onLoading = block }

    fun setOnLoaded(block: () -> Unit) { onLoaded = block }

    fun setOnError(block: (fatal: Boolean, error: WebResourceError) -> Unit) { onError = block }

    fun setOnPermission(block: (BridgePermission) -> Unit) { onPermission = block }

    fun setOnFileChooser(block: (BridgeFileChooser) -> Unit) { onFileChooser = block }

    fun setOnFullScreen(block: (view: View, customView: Boolean) -> Unit) { onFullScreen = block }
}
