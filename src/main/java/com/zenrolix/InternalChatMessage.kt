/*
 * Gson model of a chat message pairing text content and its kind with a target participant and an
 * optional attachment.
 */
package com.zenrolix

import com.zenrolix.androidsdk.chat.Chat
import com.zenrolix.androidsdk.chat.MessageAttachment
import com.google.gson.annotations.SerializedName

data class InternalChatMessage(

    @SerializedName("content")
    val content: String,

    @SerializedName("type")
    val type: MessageKind,

    @SerializedName("target")
    val target: Chat.Participant,

    @SerializedName("attachment")
    val attachment: MessageAttachment?
)
