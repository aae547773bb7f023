/*
 * Builds a PushChatMessage from a push notification JSON object, reading each field through
 * JsonFieldReader by its key list. Timestamp, id, content, status, sender and target are required:
 * if any of their queries yields null, deserialize returns null instead of a message. Engagement
 * and sub-engagement ids may be null.
 */
package com.zenrolix.androidsdk.internal.parsing

import com.zenrolix.PushChatMessage
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

internal class PushNotificationChatMessageParser : JsonDeserializer<PushChatMessage> {
    companion object {
        /**
         * Each key array is spread as varargs into JsonFieldReader.query.
         */
        val timestampKeys = arrayOf("timestamp")
        val idKeys = arrayOf("id")
        val engagementIdKeys = arrayOf("engagement_id")
        val subEngagementIdKeys = arrayOf("sub_engagement_id")
        val contentKeys = arrayOf("content")
        val statusKeys = arrayOf("status")
        val senderKeys = arrayOf("sender")
        val targetKeys = arrayOf("target")
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): PushChatMessage? {
        val reader = JsonFieldReader(context, json)
        // Each required field ends in an elvis return, so the first missing one stops
        // construction. The sender is parsed as a SenderType, and only its value is stored as
        // senderType.
        return PushChatMessage(
            timestamp = reader.query(String::class.java, *timestampKeys).get() ?: return null,
            id = reader.query(String::class.java, *idKeys).get() ?: return null,
            engagementId = reader.query(String::class.java, *engagementIdKeys).get(),
            subEngagementId = reader.query(String::class.java, *subEngagementIdKeys).get(),
            content = reader.query(String::class.java, *contentKeys).get() ?: return null,
            status = reader.query(PushChatMessage.MessageStatus::class.java, *statusKeys).get() ?: return null,
            senderType = reader.query(PushChatMessage.SenderType::class.java, *senderKeys).get()?.value ?: return null,
            target = reader.query(PushChatMessage.Target::class.java, *targetKeys).get() ?: return null
        )
    }
}
