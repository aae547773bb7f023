/*
 * Flow collector that turns each JSON object of named interaction states into a map and forwards
 * it downstream. Each key whose value is a JSON object is decoded with the shared Gson instance;
 * keys with other values are skipped silently, and entries that fail to decode are logged and
 * dropped, so one bad entry does not fail the whole emission.
 */
package com.zenrolix

import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

internal class InteractionStateParser(private val collector: FlowCollector<Map<String, InteractionState>>) :
    FlowCollector<JSONObject> {
    override suspend fun emit(value: JSONObject) {
        val map = mutableMapOf<String, InteractionState>()
        val keys = value.keys()
        while (keys.hasNext()) {
            val stateName = keys.next() as String
            val dataJson = value.optJSONObject(stateName) ?: continue
            runCatching { RetrofitFactory.gson.fromJson(dataJson.toString(), InteractionState::class.java) }
                .onSuccess { map[stateName] = it }
                .onFailure { error ->
                    Logger.instance.log(
                        tag = "InteractionStateParser",
                        message = "Skipping undecodable interaction-state entry",
                        error = error,
                    )
                }
        }
        // The map is emitted even when empty, so downstream sees every upstream object.
        collector.emit(map)
    }
}
