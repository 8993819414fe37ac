package com.torrarex.bridge

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Request/response over three bridge events: invoke() pushes data out on "<name>.invoke" and waits
 * for "<name>.return" or "<name>.error".
 */
class BridgeMethod(
    val name: String
) : BridgePlugin {

    private val initFlow = MutableStateFlow(false)
    /**
     * Conflated: only the latest pending value is kept, so an unsent invoke is replaced by a newer
     * one.
     */
    private val invokeChannel = Channel<String?>(Channel.CONFLATED)
    private val returnChannel = Channel<Result<String?>>(Channel.CONFLATED)

    override fun name(): String {
        return ""
    }

    override fun ready(plugin: (BridgeBuilder.BridgePluginBuilder.() -> Unit) -> Unit) {
        plugin.invoke {
            // <event name>.invoke
            async("$name.invoke") {
                // Marks the outbound event as registered so invoke() stops waiting for it.
                initFlow.emit(true)
                while (canSend()) {
                    val data = invokeChannel.receive()
                    send(data)
                }
            }

            // <event name>.return
            async("$name.return") {
                returnChannel.send(Result.success(data))
            }

            async("$name.error") {
                // reject <data?>
                returnChannel.send(Result.failure(Throwable(data.orEmpty().trim())))
            }
        }
    }

    /*
        to get the value consumer should,
        1. call invoke with the data
        2. and await the result
    */
    suspend fun invoke(
        data: String? = null,
        timeout: Long = 5000L
    ): String? {
        // Returns null if no reply arrives within timeout milliseconds, including time spent
        // waiting for registration.
        return withTimeoutOrNull(timeout) {
            if (initFlow.value.not()) {
                // Suspends until the "invoke" event is registered; the flow starts false, so the
                // first true ends the wait.
                initFlow.first { it }
            }

            // A reply that came after an earlier invoke timed out is dropped, not taken as this
            // invoke's answer.
            returnChannel.tryReceive()
            invokeChannel.send(data)

            // An error reply is rethrown with its data trimmed as the message.
            returnChannel.receive().getOrThrow()
        }
    }
}
