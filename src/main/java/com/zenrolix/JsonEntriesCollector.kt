/*
 * Flattens each incoming object into the elements of its "entries" array and forwards them
 * downstream one by one.
 */
package com.zenrolix

import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

internal class JsonEntriesCollector(private val downstream: FlowCollector<JSONObject>) :
    FlowCollector<JSONObject> {
    override suspend fun emit(value: JSONObject) {
        // A missing array and any element that is not an object are dropped, so nothing is emitted
        // for them.
        val entries: List<JSONObject> = value.optJSONArray("entries")?.let { array ->
            (0 until array.length()).mapNotNull { array.optJSONObject(it) }
        } ?: emptyList()
        for (entry in entries) {
            downstream.emit(entry)
        }
    }
}
