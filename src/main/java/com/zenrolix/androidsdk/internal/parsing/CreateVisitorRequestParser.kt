package com.zenrolix.androidsdk.internal.parsing

import com.zenrolix.AccessToken
import com.zenrolix.CreateVisitorRequest
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Gson without serializeNulls, for request bodies whose absent fields must be left out rather
 * than sent as null (tokens still go out as their bare value).
 */
internal val nullSkippingGson: Gson = GsonBuilder()
    .registerTypeAdapter(AccessToken::class.java, AccessTokenTypeAdapter())
    .create()

/**
 * A new visitor carries only the tokens it has: an absent id_token or access_token is left out.
 */
internal class CreateVisitorRequestParser : JsonSerializer<CreateVisitorRequest> {
    override fun serialize(src: CreateVisitorRequest, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement =
        nullSkippingGson.toJsonTree(src)
}
