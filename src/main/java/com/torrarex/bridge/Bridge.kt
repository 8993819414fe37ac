/*
 * Connects a web view's script bridge to Kotlin handlers looked up by call name. JSON strings
 * pushed by the web view are parsed into BridgeCall objects and queued in an unbounded channel.
 * One loop takes each call and runs its handler. Replies and control go back as evaluated
 * "bridge.*" script calls, and disconnect shuts intake, loop and queue before clearing the script
 * side.
 */
package com.torrarex.bridge

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * handles may start empty, because injectHandles always adds no-op entries for "Bridge.init" and
 * "Bridge.ready".
 */
class Bridge constructor(
    private val scope: CoroutineScope,
    private val bridgeWebView: BridgeWebView,
    private var handles: Map<String, BridgeHandle> = emptyMap()
) {
    private var handleJob: Job? = null
    private val callChannel = Channel<BridgeCall>(Channel.UNLIMITED)

    init {
        injectHandles()

        // The callback returns scope.isActive, so the web view gets false once the scope is
        // cancelled; a missing key or unknown type throws inside the launched coroutine, not to
        // the caller.
        bridgeWebView.bridgeCall = {
            scope.launch {
                callChannel.send(JSONObject(it).run {
                    BridgeCall(
                        this@Bridge,
                        getString("id"),
                        getString("name"),
                        BridgeCallType.valueOf(getString("type")),
                    ).also { call ->
                        call.data = getString("data")
                        call.successful = getBoolean("successful")
                    }
                })
            }
            scope.isActive
        }

        handleJob = scope.launch {
            while (isActive) {
                try {
                    callChannel.receive().also { call ->
                        val handle = handles[call.name]
                        // Each call runs in its own child coroutine, so a slow handler does not
                        // hold up the next receive.
                        launch {
                            handle?.also { call.handle(it) }
                                ?: call.reject("BridgeHandleNotFound ${call.name}")
                        }
                    }
                } catch (_: Throwable) {
                    // While active, a failure pauses the loop 100 ms and retries; once cancelled,
                    // it clears the script side instead.
                    if (isActive) delay(100) else clear()
                }
            }
        }
    }

    suspend fun send(bridgeCall: BridgeCall): Boolean {
        return mapOf(
            "id" to bridgeCall.id, "data" to bridgeCall.data, "successful" to bridgeCall.successful
        ).run {
            JSONObject(this).toString()
        }.run {
            // The JSON is base64-encoded (btoa) before being embedded in the quoted script string.
            bridge("receive('${this.btoa}')")
        }
    }

    suspend fun canSend(bridgeCall: BridgeCall) = bridge("canReceive('${bridgeCall.id}')")

    private suspend fun clear() = bridge("clear()")

    /**
     * True only when the script result is exactly the string "true".
     */
    private suspend fun bridge(method: String): Boolean =
        bridgeWebView.evaluateJavascript("bridge.$method") == "true"

    fun disconnect() {
        // The callback is swapped first, so new calls are refused before the loop and channel are
        // cancelled.
        bridgeWebView.bridgeCall = { false }
        handleJob?.cancel()
        callChannel.cancel()
        scope.launch { clear() }
    }

    private fun injectHandles() {
        with(handles.toMutableMap()) {
            listOf("Bridge.init", "Bridge.ready").forEach {
                // Handlers already registered under these names are kept.
                if (!handles.contains(it)) this[it] = {}
            }
            handles = this
        }
    }

    companion object {
        private const val TAG = "Bridge"
    }
}
