/*
 * Delivers app events to coroutine subscribers through a shared flow with no replay and no buffer,
 * so events emitted before a subscription starts are never seen.
 */
package com.torrarex.bridge

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class AppEventBus {

    private val _eventFlow = MutableSharedFlow<IAppEvent>()

    suspend fun emit(appEvent: IAppEvent) {
        _eventFlow.emit(appEvent)
    }

    /**
     * Runs block once per event, in order, until the returned Job or the scope is cancelled.
     */
    fun subscribe(scope: CoroutineScope, block: suspend (IAppEvent) -> Unit): Job =
        _eventFlow
            .onEach(block)
            .launchIn(scope)
}
