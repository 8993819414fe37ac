package com.torrarex.bridge

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.async
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf

/**
 * The page side of the bridge as the tests play it: calls go in through the web view's JavaScript
 * interface, answers are read from the scripts the view evaluates.
 */
object Page {
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun webOf(activity: Activity): BridgeWebView = activity.findViewById(R.id.bridgeWebView)

    /** Whether the view took the call. */
    fun call(web: BridgeWebView, name: String, data: String = "", type: String = "ASYNC", id: String = name): Boolean {
        // The object that connect registered as "bridgeNative".
        val native = shadowOf(web).getJavascriptInterface("bridgeNative")
        val json = JSONObject(mapOf("id" to id, "name" to name, "type" to type, "data" to data, "successful" to true))
        // The interface is an anonymous object, so its call method is reached by reflection and
        // made accessible.
        val took = native.javaClass.getMethod("call", String::class.java).apply { isAccessible = true }
            .invoke(native, json.toString()) as Boolean
        // Drains the looper so the handle's answer has been evaluated before returning.
        idle()
        return took
    }

    /** The last script the view evaluated; the page's reply to it is [value]. */
    fun reply(web: BridgeWebView, value: String = "true"): String {
        val script = shadowOf(web).lastEvaluatedJavascript
        // Answering the callback lets a suspended evaluateJavascript resume.
        shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue(value)
        idle()
        return script
    }

    /** The answer {id, data, successful} in the last `bridge.receive('<base64>')` evaluated. */
    fun answer(web: BridgeWebView): JSONObject =
        JSONObject(reply(web).substringAfter("bridge.receive('").substringBefore("')").atob)

    /**
     * getCompleted throws if the block is still suspended once the looper is drained.
     */
    fun <T> run(activity: AppCompatActivity, block: suspend () -> T): T {
        val result = activity.lifecycleScope.async { block() }
        idle()
        @Suppress("OPT_IN_USAGE")
        return result.getCompleted()
    }
}

fun Activity.shows(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
