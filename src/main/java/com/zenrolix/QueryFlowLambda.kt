package com.zenrolix

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * Forwards every item of the bridge subscription for key; value must be a BaseJsBridge or
 * the cast throws.
 */
internal class QueryFlowLambda(private val key: String) : suspend (FlowCollector<Any?>, Any?) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>, value: Any?) {
        val sourceFlow = (value as BaseJsBridge).subscribeFlow(key)
        collector.emitAll(sourceFlow)
    }
}
