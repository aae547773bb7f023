package com.zenrolix

import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

/**
 * Emits true when [interaction_ids] array in the payload is non-empty, false otherwise.
 */
internal class InteractionIdsFilter(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<JSONObject> {

    override suspend fun emit(value: JSONObject) {
        // A missing key, a non-array value and an empty array all emit false.
        val interactionIds = value.optJSONArray("interaction_ids")
        downstream.emit(interactionIds != null && interactionIds.length() > 0)
    }
}
