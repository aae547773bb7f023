package com.zenrolix.androidsdk.internal.parsing

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * Reads fields of a JSON object through the deserialization context. query takes the accepted
 * keys in order and reads the first one present and not JSON null; get gives null when none is.
 */
internal class JsonFieldReader(
    private val context: JsonDeserializationContext?,
    json: JsonElement?
) {
    private val jsonObject: JsonObject? = json?.takeIf { it.isJsonObject }?.asJsonObject

    fun <T> query(type: Class<T>, vararg keys: String): Field<T> {
        val element = keys.asSequence()
            .mapNotNull { jsonObject?.get(it) }
            .firstOrNull { !it.isJsonNull }
        return Field(element, type)
    }

    inner class Field<T>(private val element: JsonElement?, private val type: Class<T>) {
        fun get(): T? = element?.let { context?.deserialize<T>(it, type) }
    }
}
