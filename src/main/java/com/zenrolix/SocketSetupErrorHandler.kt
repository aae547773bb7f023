package com.zenrolix

import kotlinx.coroutines.flow.FlowCollector

/**
 * Logs a failure while setting up the interaction-state socket or channel.
 */
internal class SocketSetupErrorHandler() {
    fun handle(
        collector: FlowCollector<InteractionState>,
        error: Throwable
    ) {
        // Only logs the error; nothing is emitted to the collector and nothing is rethrown.
        Logger.instance.logError(ClassNames.getClassTag(collector), "Interaction-state socket/channel setup failed", error)
    }
}
