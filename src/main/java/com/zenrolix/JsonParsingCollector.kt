/*
 * Converts each incoming JSON object into a WccFileScanResult by turning it into a string, parsing
 * that string with Gson, and passing the result downstream.
 */
package com.zenrolix

import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

internal class JsonParsingCollector(
    private val downstream: FlowCollector<WccFileScanResult>
) : FlowCollector<JSONObject> {
    override suspend fun emit(value: JSONObject) {
        val json = value.toString()
        val result = RetrofitFactory.gson.fromJson(json, WccFileScanResult::class.java)

        downstream.emit(result)
    }
}
