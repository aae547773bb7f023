/*
 * Holds one chat message as Gson reads it from JSON and converts it to the public ChatMessage
 * type, choosing the subtype by the sender's participant type. The raw timestamp string stays
 * private, and callers read it only as milliseconds.
 */
package com.zenrolix

import com.zenrolix.androidsdk.LogLevel
import com.zenrolix.androidsdk.chat.Chat
import com.zenrolix.androidsdk.chat.ChatMessage
import com.zenrolix.androidsdk.chat.OperatorMessage
import com.zenrolix.androidsdk.chat.SystemMessage
import com.zenrolix.androidsdk.chat.VisitorMessage
import com.zenrolix.androidsdk.chat.from
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

internal data class ChatMessageResponse(
    @SerializedName("id") val messageId: String,
    @SerializedName("content") val content: String,
    @SerializedName("timestamp") private val timestamp: String,
    @SerializedName("sender") val sender: SenderInternal,
    @SerializedName("engagement_id") val engagementId: String? = null,
    @SerializedName("target") val target: Chat.Participant? = null,
    @SerializedName("delivered_at") val deliveredAt: String? = null,
    @SerializedName("attachment") val attachment: MessageAttachmentImpl? = null,
    @SerializedName("metadata") val metadata: JSONObject? = null,
) {
    /**
     * DateUtils parses the string on every read, and nothing is cached.
     */
    val timestampMillis: Long
        get() = DateUtils.parseToMillis(timestamp)


    /**
     * The when has no else branch, so each Chat.Participant value needs its own case here.
     */
    fun toChatMessage(): ChatMessage = when (sender.type) {
        Chat.Participant.OPERATOR -> OperatorMessage.from(this)
        Chat.Participant.VISITOR -> VisitorMessage.from(this)
        Chat.Participant.SYSTEM -> SystemMessage.from(this)
        // An unknown sender is logged as a warning and becomes a plain ChatMessage instead of a
        // typed subclass.
        Chat.Participant.UNKNOWN -> {
            Logger.instance.log(LogLevel.WARN, "ChatMessageResponse", "UNKNOWN type message received", null)
            ChatMessage.from(this)
        }
    }
}
