/*
 * Converts between Gson trees and org.json objects by passing them through their JSON text:
 * reading accepts only JSON objects, and writing turns a null object into JSON null.
 */
package com.zenrolix.androidsdk.internal.parsing

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import org.json.JSONObject
import java.lang.reflect.Type

/**
 * Carries org.json objects (metadata, entry payloads) through Gson. Anything but a JSON object
 * reads as null.
 */
internal class JSONObjectParser : JsonDeserializer<JSONObject?>, JsonSerializer<JSONObject?> {
    /**
     * A JSON array, primitive or null element, or a null argument, yields null instead of
     * throwing.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): JSONObject? =
        json?.takeIf { it.isJsonObject }?.let { JSONObject(it.toString()) }

    override fun serialize(src: JSONObject?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement =
        src?.let { JsonParser.parseString(it.toString()) } ?: JsonNull.INSTANCE
}
