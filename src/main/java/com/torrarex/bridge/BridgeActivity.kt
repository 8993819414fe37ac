/*
 * Hosts the bound root view as an abstract activity that subclasses configure through marker
 * interfaces and open hooks. onCreate shows the splash screen until the root reports ready,
 * applies full screen when a marker asks for it, and registers the permission and result helpers.
 * It then waits in a coroutine for the first path sent by load() through urlFlow before calling
 * connect with the hooks and the map from provideBridge(). The hooks handle loading, errors,
 * permissions, file choosing and custom views, and those custom views switch the full-screen state
 * that isFullScreen exposes.
 */
package com.torrarex.bridge

import android.Manifest
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.WebResourceError
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.torrarex.bridgeapp.databinding.ActivityBridgeBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

abstract class BridgeActivity() : AppCompatActivity() {

    private val binding by lazy { ActivityBridgeBinding.inflate(layoutInflater) }

    private val windowInsetsController by lazy {
        WindowCompat.getInsetsController(window, window.decorView).apply {
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    /**
     * With no replay, a path emitted while nothing is collecting is not delivered, and only the
     * first value collected in onCreate reaches connect.
     */
    private val urlFlow = MutableSharedFlow<String>()
    private val isFullScreenState = MutableStateFlow(false)
    val isFullScreen = isFullScreenState.asStateFlow()

    private var canExit = false
    private var currentUrl: String? = null
    /**
     * Read once, when connect runs, so the flag set by the load() call that delivered the first
     * path is the one used.
     */
    private var fromAssets = false
    var isStrict: Boolean
        set(value) {
            binding.root.isStrict = value
        }
        get() = binding.root.isStrict

    val appPermission by lazy { AppPermission(this) }

    val appLaunchForResult by lazy {
        AppLaunchForResult()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // The splash screen is installed before super.onCreate, as the splash screen library
        // requires.
        val splashScreen = installSplashScreen()
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        // The condition is polled, so the splash stays until isReady turns true.
        splashScreen.setKeepOnScreenCondition {
            !binding.root.isReady
        }

        // BridgeImmersive passes fit = false so content draws behind the bars, while
        // BridgeFullScreen alone passes true and keeps content inside them.
        if (this is BridgeImmersive || this is BridgeFullScreen) {

            enterFullScreen(this !is BridgeImmersive)
        }

        appPermission.register(this)
        appLaunchForResult.register(this)

        binding.root.handleBack(this, true) { onBack(it) }

        lifecycleScope.launch {

            // Wait for the first url passed to load()
            currentUrl = urlFlow.first()

            binding.root.connect(

                savedInstanceState,
                lifecycleScope,
                currentUrl!!,
                fromAssets,
                { onLoading() },
                { onLoaded() },
                { ownError, error ->
                    onError(ownError, error)
                },
                { permission ->
                    val granted = appPermission.acquireAll(permission.permissions)
                    // The page's request is answered with whether every listed permission was
                    // granted.
                    permission.result(granted)
                },
                { fileChooser ->
                    val grantedFileAccess =
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || appPermission.acquire(
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                    // If access is refused, the chooser is answered with no files.
                    if (grantedFileAccess) {
                        val result = appLaunchForResult.launch(fileChooser.intent)
                        fileChooser.result(result)
                    } else {
                        fileChooser.result(null as Array<Uri>?)
                    }
                },
                { view, customView ->
                    val parent = this@BridgeActivity.window.decorView as FrameLayout
                    // A true flag means the page is showing a custom view, which is laid over the
                    // whole decor view, and false removes it and shows the bars again.
                    if (customView) {
                        enterFullScreen(this@BridgeActivity !is BridgeImmersive)
                        parent.addView(
                            view, FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT
                            )
                        )
                    } else {
                        parent.removeView(view)
                        exitFullScreen()
                    }
                },
                provideBridge()
            )
        }
    }

    ////Exposed bridge web view function
    //https://www.example.com/media/
    //file:///android_asset/www/
    fun loadUrl(url: String, emitLoading: Boolean = true) {
        binding.root.loadUrl(url, emitLoading)
    }

    //image/name.png
    fun loadAssets(path: String, emitLoading: Boolean = true) {
        binding.root.loadAssets(path, emitLoading)
    }

    fun clearHistory() {
        binding.root.clearHistory()
    }

    suspend fun clear(cookies: Boolean = false) = binding.root.clear(cookies)

    suspend fun refresh() {
        binding.root.refresh()
    }

    /**
     * Returns whether a history step was taken, so callers can fall back to their own handling on
     * false.
     */
    fun back(): Boolean {
        return if (binding.root.canGoBack()) {
            binding.root.goBack()
            true
        } else {
            false
        }
    }

    fun forward(): Boolean {
        return if (binding.root.canGoForward()) {
            binding.root.goForward()
            true
        } else {
            false
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        binding.root.saveState(outState)

    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)


        // Hides the bars again when focus returns, for example after a dialog, if full screen was
        // active.
        if (isFullScreen.value && hasFocus) {
            enterFullScreen(this !is BridgeImmersive)
        }
    }

    /**
     * The default fit = false lets content lay out behind the hidden system bars.
     */
    fun enterFullScreen(fit: Boolean = false) {
        WindowCompat.setDecorFitsSystemWindows(window, fit)
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())

        isFullScreenState.update { true }
    }

    fun exitFullScreen(fit: Boolean = true) {
        WindowCompat.setDecorFitsSystemWindows(window, fit)
        windowInsetsController.show(WindowInsetsCompat.Type.systemBars())

        isFullScreenState.update { false }
    }


    // Returns null while waiting for a second back tap within 2 seconds
    open fun onBack(canGoBack: Boolean): Boolean? {
        var goBack: Boolean? = canGoBack
        if (!canGoBack && this is BridgeTapBackAgain) {
            if (!canExit) {
                showTapBackAgain()
                canExit = true
                lifecycleScope.launch {
                    // After the delay the exit window closes, so a later tap starts the prompt
                    // again.
                    delay(2000)
                    canExit = false
                }

                goBack = null
            } else {
                goBack = false
            }
        }
        return goBack
    }

    fun showOverlay(isLoading: Boolean = true) = binding.root.showOverlay(isLoading)

    fun hideOverlay() = binding.root.hideOverlay()

    suspend fun execute(script: String): String = binding.root.execute(script)

    fun disconnect() = binding.root.disconnect()

    /**
     * Maps each handler name to a suspend handler run in BridgeHandleScope, and the default
     * registers none.
     */
    open fun provideBridge(): Map<String, suspend BridgeHandleScope.() -> Any?> {
        return emptyMap()
    }

    /**
     * fromAssets is stored before the emission is launched, so connect sees the flag that goes
     * with the path.
     */
    fun load(path: String = "", fromAssets: Boolean = false) {
        this.fromAssets = fromAssets
        lifecycleScope.launch {
            urlFlow.emit(path)
        }
    }

    /**
     * Call when StartLoading
     * */
    open suspend fun onLoading(): Unit = Unit

    /**
     * Call when Loaded
     * */
    open suspend fun onLoaded(): Unit = Unit

    /**
     * Call when loading error
     * */
    open suspend fun onError(ownError: Boolean, error: WebResourceError): Unit = Unit

}
