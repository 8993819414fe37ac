/*
 * Gives a handler a coroutine scope with read access to its call's name, type and data. send
 * rejects the call when given a Throwable and resolves it otherwise.
 */
package com.torrarex.bridge

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlin.coroutines.CoroutineContext

class BridgeHandleScope(override val coroutineContext: CoroutineContext,private val bc: BridgeCall) : CoroutineScope {

    val name get() = bc.name

    val type get() = bc.type


    val data get() = bc.data

    /**
     * Returns false once the scope is no longer active, without asking the call.
     */
    suspend fun canSend() = if (isActive) bc.canSend() else false

    suspend fun send(data: Any?) = (if (data is Throwable) bc.reject(data) else bc.resolve(data))

}
