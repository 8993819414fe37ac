/*
 * Represents one call and reports its outcome by sending itself back through the bridge. handle
 * runs a handler in a child scope. For ASYNC calls, the handler's return value resolves the call,
 * with Unit sent as null. Any throwable rejects the call with its message, whatever the type.
 */
package com.torrarex.bridge

import kotlinx.coroutines.coroutineScope

data class BridgeCall(private val bridge: Bridge, val id: String, val name: String, val type: BridgeCallType = BridgeCallType.NONE) {

    var data: String? = null

    var successful = false

    /**
     * Sets successful and data on this same instance before sending it.
     */
    private suspend fun result(successful: Boolean, data: String? = null) = bridge.send(this.also {

        it.successful = successful

        it.data = data

    })

    suspend fun resolve(data: Any? = null) = result(true, data?.toString())

    suspend fun reject(data: Any? = null) = result(false, data?.toString())

    /**
     * Only LISTEN calls ask the bridge; every other type gets false.
     */
    suspend fun canSend() = if (type == BridgeCallType.LISTEN) bridge.canSend(this) else false

    suspend fun handle(block: suspend BridgeHandleScope.() -> Any?): Unit = coroutineScope {

        try {

            block(BridgeHandleScope(coroutineContext, this@BridgeCall)).let { data ->

                if (type == BridgeCallType.ASYNC) resolve(data.let { if (it is Unit) null else it })

            }

        } catch (t: Throwable) {

            reject(t.message)

        }

    }

}
