/*
 * Represents a chat message sent by an operator. Every constructor argument goes unchanged to
 * ChatMessage, and the four getters read the operator's id, href, name and image URL from the
 * shared senderData. toString prints the common message fields followed by these operator values.
 */
package com.zenrolix.androidsdk.chat

import org.json.JSONObject

class OperatorMessage internal constructor(
    id: String,
    content: String,
    timestamp: Long,
    senderData: ChatMessage.Sender,
    deliveredAt: String? = null,
    attachment: MessageAttachment? = null,
    metadata: JSONObject? = null,
) : ChatMessage(id, content, timestamp, senderData, deliveredAt, attachment, metadata) {

    /**
     * Each getter returns the matching senderData field unchanged, so its nullability follows
     * ChatMessage.Sender.
     */
    fun getOperatorId() = senderData.id
    fun getOperatorHref() = senderData.href
    fun getOperatorName() = senderData.name
    fun getOperatorImageUrl() = senderData.imageUrl

    override fun toString(): String {
        return "OperatorMessage(" +
                "id='$id', " +
                "content='$content', " +
                "timestamp=$timestamp, " +
                "deliveredAt=$deliveredAt, " +
                "attachment=$attachment, " +
                "metadata=$metadata, " +
                "senderType=$senderType, " +
                "operatorId=${getOperatorId()}, " +
                "operatorHref=${getOperatorHref()}," +
                "operatorName=${getOperatorName()}, " +
                "operatorImageUrl=${getOperatorImageUrl()}" +
                ")"
    }

    companion object
}
