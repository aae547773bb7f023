package com.zenrolix.androidsdk.internal.parsing

import com.zenrolix.VisitorInfoUpdate
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * The shared Gson writes nulls; a visitor update must send only the fields the host set, since a
 * field that is present replaces the stored value.
 */
internal class VisitorInfoSerializer : JsonSerializer<VisitorInfoUpdate> {
    override fun serialize(src: VisitorInfoUpdate, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement =
        nullSkippingGson.toJsonTree(src)
}
