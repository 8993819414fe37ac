/*
 * Wraps a bridge web view in a frame layout, with a splash overlay that covers the page while it
 * loads or after a fatal error. Layout attributes set the splash color, loader tint and strict
 * flag, and decide whether an icon or a progress bar is the loading indicator. connect turns the
 * web view's loading, error and loaded events into overlay changes and passes each event on to
 * caller callbacks launched in the given scope. It then either loads the url or restores saved
 * state. Most other methods delegate straight to the web view.
 */
package com.torrarex.bridge

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebResourceError
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.FragmentActivity
import com.torrarex.bridge.databinding.BridgeViewBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class BridgeView : FrameLayout {
    private lateinit var binding: BridgeViewBinding
    private var bridge: Bridge? = null
    /**
     * Decides whether showOverlay and hideOverlay toggle the icon or the progress bar; it stays
     * false when no attributes are given, so the progress bar is used.
     */
    private var hasSplashIcon = false
    /**
     * Set true on the first loading event or on state restore, and never reset to false here.
     */
    private var _isReady = false
    val isReady: Boolean get() = _isReady
    var isStrict: Boolean
        get() = binding.bridgeWebView.strict
        set(value) {
            binding.bridgeWebView.strict = value
        }

    constructor(context: Context) : super(context) {
        construct(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        construct(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        construct(context, attrs)

    }

    private fun construct(context: Context, attrs: AttributeSet? = null) {
        // Passing this as the parent attaches the inflated layout as children of this frame.
        binding = BridgeViewBinding.inflate(LayoutInflater.from(context), this)
        if (attrs != null) {
            val styledAttributes =
                context.theme.obtainStyledAttributes(attrs, R.styleable.BridgeView, 0, 0)
            try {
                val splashColor =
                    styledAttributes.getColor(R.styleable.BridgeView_splashColor, Color.BLACK)
                val splashIcon = styledAttributes.getDrawable(R.styleable.BridgeView_splashIcon)
                val loaderColor =
                    styledAttributes.getColor(R.styleable.BridgeView_loaderColor, Color.WHITE)
                // Strict mode defaults to true when the attribute is absent.
                val isStrict = styledAttributes.getBoolean(R.styleable.BridgeView_strict, true)
                // The same color goes on the root, web view and overlay, so no other color shows
                // between load stages.
                binding.root.setBackgroundColor(splashColor)
                binding.bridgeWebView.setBackgroundColor(splashColor)
                binding.overlay.setBackgroundColor(splashColor)
                binding.bridgeWebView.strict = isStrict
                ImageViewCompat.setImageTintList(
                    binding.overlayReload,
                    ColorStateList.valueOf(loaderColor)
                )
                binding.overlayProgress.indeterminateTintList = ColorStateList.valueOf(loaderColor)
                // With no icon the progress bar is the loading indicator; with an icon, the icon
                // is shown and the progress bar's visibility is left as the layout sets it.
                if (splashIcon == null) {
                    hasSplashIcon = false
                    binding.overlayProgress.visibility = VISIBLE
                } else {
                    hasSplashIcon = true
                    binding.overlayIcon.visibility = VISIBLE
                    binding.overlayIcon.setImageDrawable(splashIcon)
                }
            } finally {
                // Recycled in finally, so the typed array is released even if reading an attribute
                // throws.
                styledAttributes.recycle()
            }
        }
    }

    fun connect(
        savedInstanceState: Bundle?,
        scope: CoroutineScope,
        url: String,
        fromAssets: Boolean = false,
        onLoading: (suspend () -> Unit) = {},
        onLoaded: (suspend () -> Unit) = {},
        onError: (suspend (fatal: Boolean, error: WebResourceError) -> Unit) = { _, _ -> },
        onPermission: (suspend (BridgePermission) -> Unit)? = null,
        onFileChooser: (suspend (BridgeFileChooser) -> Unit)? = null,
        onFullScreen: (suspend (View, Boolean) -> Unit)? = null,
        handles: Map<String, (suspend (scope: BridgeHandleScope) -> Any?)> = emptyMap()
    ) {
        // The reload button repeats the initial load with the same url and the same assets-or-url
        // choice.
        binding.overlayReload.setOnClickListener {
            if (fromAssets)
                binding.bridgeWebView.loadAssets(url)
            else
                binding.bridgeWebView.loadUrl(url)
        }
        // The returned bridge is kept only so that disconnect can reach it.
        bridge = binding.bridgeWebView.connect(scope, handles)
        // A loading event shows the overlay in loading mode and marks the view ready.
        binding.bridgeWebView.setOnLoading {
            showOverlay(true)
            _isReady = true
            // Callbacks are launched rather than awaited, so the suspend callback runs in the
            // caller's scope and the event handler returns at once.
            scope.launch {
                onLoading()
            }
        }
        // A fatal error shows the overlay with the reload button (showOverlay(false)); a non-fatal
        // one hides the overlay so the page stays visible.
        binding.bridgeWebView.setOnError { isFatal, bridgeError ->
            if (isFatal)
                showOverlay(false)
            else
                hideOverlay()
            scope.launch {
                onError(isFatal, bridgeError)
            }
        }
        binding.bridgeWebView.setOnLoaded {
            hideOverlay()
            scope.launch {
                onLoaded()
            }
        }
        // Permission, file chooser and full screen handlers are registered only when the caller
        // supplies them.
        if (onPermission != null)
            binding.bridgeWebView.setOnPermission {
                scope.launch {
                    onPermission(it)
                }
            }
        if (onFileChooser != null)
            binding.bridgeWebView.setOnFileChooser {
                scope.launch {
                    onFileChooser(it)
                }
            }
        if (onFullScreen != null)
            binding.bridgeWebView.setOnFullScreen { view, customView ->
                scope.launch {
                    onFullScreen(view, customView)
                }
            }
        // On a fresh start the url is loaded; with saved state the restored page replaces the
        // load, so no loading event is awaited and the overlay and ready flag are set directly.
        if (savedInstanceState == null) {
            if (fromAssets)
                binding.bridgeWebView.loadAssets(url)
            else
                binding.bridgeWebView.loadUrl(url)
        } else {
            binding.bridgeWebView.restoreState(savedInstanceState)
            hideOverlay()
            _isReady = true
        }
    }

    /**
     * Returns null when connect has not been called.
     */
    fun disconnect() = bridge?.disconnect()

    /**
     * For example, showOverlay(false) makes the overlay and reload button visible and hides the
     * icon or progress bar.
     */
    fun showOverlay(isLoading: Boolean = true) {
        binding.overlay.visibility = VISIBLE
        binding.overlayReload.visibility = if (isLoading) GONE else VISIBLE
        if (hasSplashIcon)
            binding.overlayIcon.visibility = if (isLoading) VISIBLE else GONE
        else
            binding.overlayProgress.visibility = if (isLoading) VISIBLE else GONE
    }

    /**
     * Hides every part of the overlay whichever mode it was shown in.
     */
    fun hideOverlay() {
        binding.overlay.visibility = GONE
        binding.overlayReload.visibility = GONE
        if (hasSplashIcon)
            binding.overlayIcon.visibility = GONE
        else
            binding.overlayProgress.visibility = GONE
    }

    fun loadUrl(url: String, emitLoading: Boolean = true) {
        binding.bridgeWebView.loadUrl(url, emitLoading)
    }

    fun loadAssets(path: String, emitLoading: Boolean = true) {
        binding.bridgeWebView.loadAssets(path, emitLoading)
    }

    fun clearHistory() {
        binding.bridgeWebView.clearHistory()
    }

    suspend fun clear(cookies: Boolean = false) = binding.bridgeWebView.clear(cookies)

    suspend fun refresh() {
        binding.bridgeWebView.refresh()
    }

    fun canGoBack() = binding.bridgeWebView.canGoBack()

    fun goBack() = binding.bridgeWebView.goBack()

    fun canGoForward() = binding.bridgeWebView.canGoForward()

    fun goForward() = binding.bridgeWebView.goForward()

    suspend fun execute(script: String) = binding.bridgeWebView.evaluateJavascript(script)

    fun saveState(outState: Bundle) = binding.bridgeWebView.saveState(outState)

    /**
     * onBack receives canGoBack(): true goes back in the web view, false leaves the screen, and
     * null consumes the press and does nothing; the default goes back whenever possible.
     */
    fun handleBack(
        activity: FragmentActivity,
        finish: Boolean = false,
        onBack: (canGoBack: Boolean) -> Boolean? = { it },
    ) {
        // Bound to the activity's lifecycle, so the callback is dropped when the activity is
        // destroyed.
        activity.onBackPressedDispatcher.addCallback(
            activity,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    onBack(canGoBack())?.let {
                        if (it) {
                            goBack()
                        } else {
                            // Removed before the press is dispatched again so the dispatcher does
                            // not route it back here in a loop; after this, later presses are no
                            // longer handled by this callback.
                            this.remove()
                            if (finish)
                                activity.finish()
                            else
                                activity.onBackPressedDispatcher.onBackPressed()
                        }
                    }
                }
            },
        )
    }
}
