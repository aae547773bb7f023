/*
 * Builds a Queue field by field from a JSON object, and every optional field tolerates being
 * absent. A missing or non-object "state" gives a null status and an empty media array. Status and
 * media names go through the context, so the adapters registered for QueueState.Status and
 * Engagement.MediaType decide the enum mapping.
 */
package com.zenrolix.androidsdk.internal.parsing

import com.zenrolix.DateUtils
import com.zenrolix.androidsdk.Engagement
import com.zenrolix.androidsdk.queuing.Queue
import com.zenrolix.androidsdk.queuing.QueueState
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import java.lang.reflect.Type

/**
 * Builds a Queue from `{id, name, is_default, last_updated_at, state: {status, media: [...]}}`.
 * Unknown media types are left out; a missing or unparsable last update time gives -1.
 */
internal class QueueCustomParser : JsonDeserializer<Queue?> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): Queue? {
        if (json == null || json.isJsonNull) return null
        if (!json.isJsonObject) throw JsonParseException("Queue must be a JSON object")
        val queue = json.asJsonObject
        val state = queue.objectOrNull("state")
        val status = state?.get("status")?.takeIf { !it.isJsonNull }
            ?.let { context.deserialize<QueueState.Status?>(it, QueueState.Status::class.java) }
        // A non-array media value counts as absent. Entries the adapter maps to null are dropped,
        // and so is UNKNOWN, so ["text","hologram","video"] becomes [TEXT, VIDEO].
        val medias = state?.get("media")?.takeIf { it.isJsonArray }?.asJsonArray
            ?.mapNotNull { context.deserialize<Engagement.MediaType?>(it, Engagement.MediaType::class.java) }
            ?.filter { it != Engagement.MediaType.UNKNOWN }
            ?.toTypedArray()
            ?: emptyArray()
        val lastUpdatedMillis = DateUtils.parseToMillis(queue.stringOrNull("last_updated_at"))
        return Queue(
            queue.stringOrNull("id"),
            queue.stringOrNull("name"),
            status,
            medias,
            queue.get("is_default")?.takeIf { !it.isJsonNull }?.asBoolean,
            lastUpdatedMillis
        )
    }

    private fun JsonObject.objectOrNull(key: String): JsonObject? =
        get(key)?.takeIf { it.isJsonObject }?.asJsonObject

    /**
     * Returns null for a missing key or a JSON null; an object or array value makes asString
     * throw.
     */
    private fun JsonObject.stringOrNull(key: String): String? =
        get(key)?.takeIf { !it.isJsonNull }?.asString
}
