/*
 * Maps each upstream visitor to a connection flow from InteractionStateConnector with the owner's
 * engagement, forwarding every item of that flow downstream.
 */
package com.zenrolix

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

internal class CatchFlowLambda(
    private val owner: InteractionStateRepository,
) : suspend (FlowCollector<Any?>, Any?) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>, value: Any?) {
        val visitorConfig = value as VisitorInternal
        val innerFlow = flow<ConfigHolder2>(
            InteractionStateConnector(visitorConfig, owner.engagement)::connect,
        )
        // Exceptions from the inner flow go to SocketSetupErrorHandler with this collector instead
        // of propagating.
        val catchFlow = innerFlow.catch { SocketSetupErrorHandler().handle(this as FlowCollector<InteractionState>, it) }
        collector.emitAll(catchFlow)
    }
}
