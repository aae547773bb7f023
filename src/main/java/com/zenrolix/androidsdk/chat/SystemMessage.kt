/*
 * Represents a system chat message that adds no fields or behaviour beyond ChatMessage and only
 * overrides toString.
 */
package com.zenrolix.androidsdk.chat

import org.json.JSONObject

class SystemMessage internal constructor(
    id: String,
    content: String,
    timestamp: Long,
    senderData: ChatMessage.Sender,
    deliveredAt: String? = null,
    attachment: MessageAttachment? = null,
    metadata: JSONObject? = null,
) : ChatMessage(id, content, timestamp, senderData, deliveredAt, attachment, metadata) {
    /**
     * Prints the common message fields and senderType, but none of the senderData values such as
     * the sender's id or name.
     */
    override fun toString(): String {
        return "SystemMessage(" +
                "id='$id', " +
                "content='$content', " +
                "timestamp=$timestamp, " +
                "deliveredAt=$deliveredAt, " +
                "attachment=$attachment, " +
                "metadata=$metadata, " +
                "senderType=$senderType" +
                ")"
    }

    companion object
}
