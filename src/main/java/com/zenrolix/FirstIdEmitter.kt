/*
 * Forwards the id of an engagement's first room downstream; empty optionals, missing rooms and
 * null ids are silently dropped.
 */
package com.zenrolix

import java.util.Optional
import kotlinx.coroutines.flow.FlowCollector

class FirstIdEmitter(private val downstream: FlowCollector<String?>) : FlowCollector<Optional<EngagementInternal>> {
    override suspend fun emit(value: Optional<EngagementInternal>) {
        val firstId: String? = value.orElse(null)?.rooms?.firstOrNull()?.id
        firstId?.let { downstream.emit(it) }
    }
}
