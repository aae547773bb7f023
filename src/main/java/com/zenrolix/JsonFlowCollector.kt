/*
 * Converts each JSONObject into an InteractionEntry and sends it downstream. It turns the object
 * back into a string and parses that with the shared Gson.
 */
package com.zenrolix

import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

internal class JsonFlowCollector(
    private val downstream: FlowCollector<InteractionEntry?>,
) : FlowCollector<JSONObject> {
    override suspend fun emit(value: JSONObject) {
        downstream.emit(
            RetrofitFactory.gson.fromJson(value.toString(), InteractionEntry::class.java),
        )
    }
}
