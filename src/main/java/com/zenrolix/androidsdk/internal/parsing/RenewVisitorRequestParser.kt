package com.zenrolix.androidsdk.internal.parsing

import com.zenrolix.VisitorAuthPayload
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * A renewal proves the visitor either by secret or by id_token; the one not used is left out.
 */
internal class RenewVisitorRequestParser : JsonSerializer<VisitorAuthPayload> {
    override fun serialize(src: VisitorAuthPayload, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement =
        nullSkippingGson.toJsonTree(src)
}
