/*
 * Converts an AccessToken to and from a bare JSON string holding its value, and maps a null token
 * to JSON null in both directions.
 */
package com.zenrolix.androidsdk.internal.parsing

import com.zenrolix.AccessToken
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * TypeAdapter for serializing and deserializing AccessToken object
 */
internal class AccessTokenTypeAdapter : TypeAdapter<AccessToken>() {
    override fun write(writer: JsonWriter, value: AccessToken?) {
        if (value == null || writer.value(value.value) == null) {
            writer.nullValue()
        }
    }

    /**
     * A JSON null is consumed with nextNull, which keeps the reader in step, and it yields null.
     */
    override fun read(reader: JsonReader): AccessToken? = if (reader.hasNext() && reader.peek() != JsonToken.NULL) {
        reader.nextString()?.let { AccessToken(it) }
    } else {
        if (reader.hasNext()) reader.nextNull()
        null
    }
}
