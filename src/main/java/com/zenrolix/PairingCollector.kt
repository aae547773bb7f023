/*
 * Forwards each string to a downstream collector, paired with the fixed EmitterRequestHandler
 * given at construction.
 */
package com.zenrolix

import kotlinx.coroutines.flow.FlowCollector

internal class PairingCollector(
    val collector: FlowCollector<Pair<String, EmitterRequestHandler>>,
    val pairKey: EmitterRequestHandler,
) : FlowCollector<String> {
    override suspend fun emit(value: String) =
        collector.emit(value to pairKey)
}
