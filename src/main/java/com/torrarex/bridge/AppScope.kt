/*
 * Coroutine scope named AppScope; its SupervisorJob stops one failing child from cancelling the
 * others.
 */
package com.torrarex.bridge

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

class AppScope: CoroutineScope {
    override val coroutineContext: CoroutineContext =
        CoroutineName("AppScope") + SupervisorJob()
}
