/*
 * Carries one Gson-mapped transcript message and converts it to the public chat message type
 * chosen by the sender's participant type. The creation time is kept as a string and parsed to
 * milliseconds only when read.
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

internal class TranscriptMessageResponse internal constructor(
    @field:SerializedName("id") val messageId: String,
    @field:SerializedName("message") val message: String,
    @field:SerializedName("created_at") val createdAt: String,
    @field:SerializedName("sender") val sender: SenderInternal,
    @field:SerializedName("target") val target: Chat.Participant,
    @field:SerializedName("type") val type: String? = null,
    @field:SerializedName("delivered_at") val deliveredAt: String? = null,
    @field:SerializedName("attachment") val attachment: MessageAttachmentImpl? = null,
    @field:SerializedName("metadata") val metadata: JSONObject? = null
){
    /**
     * Not cached: DateUtils parses the string again on each access.
     */
    val createdAtMillis: Long get() = DateUtils.parseToMillis(createdAt)

    /**
     * The when has no else branch, so the four branches cover every participant type, and adding a
     * type requires a branch here.
     */
    fun toChatMessage(): ChatMessage =
        when (sender.type) {
            Chat.Participant.VISITOR -> VisitorMessage.from(this)
            Chat.Participant.OPERATOR -> OperatorMessage.from(this)
            Chat.Participant.SYSTEM -> SystemMessage.from(this)
            // Unknown senders are logged as a warning and still converted through the generic
            // ChatMessage.from, so no message is dropped.
            Chat.Participant.UNKNOWN -> Logger.log(LogLevel.WARN, "TranscriptMessageResponse", "UNKNOWN type message received", null).let {
                ChatMessage.from(this)
            }
        }
}
