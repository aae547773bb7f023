/*
 * Logs the trigger stream failure under logTag and emits false instead of rethrowing.
 */
package com.zenrolix

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Boolean>.handleInteractionStateError(throwable: Throwable) {
    Logger.error(logTag, "Interaction-state trigger stream failed; closing the connection", throwable)
    emit(false)
}
