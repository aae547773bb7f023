package com.zenrolix

import com.google.gson.annotations.SerializedName

/**
 * The chat message carried by a push payload.
 */
internal data class PushChatMessage(
    val timestamp: String,
    val id: String,
    val engagementId: String?,
    val subEngagementId: String?,
    val content: String,
    val status: MessageStatus,
    val senderType: Target,
    val target: Target
) {
    enum class MessageStatus {
        @SerializedName("sent") SENT,
        @SerializedName("delivered") DELIVERED,
        @SerializedName("read") READ,
        @RetainedAtRuntime UNKNOWN
    }

    enum class Target {
        @SerializedName("visitor") VISITOR,
        @SerializedName("operator") OPERATOR,
        @SerializedName("system") SYSTEM,
        @RetainedAtRuntime UNKNOWN
    }

    /**
     * The "sender" object of a JSON message; only its type is read.
     */
    data class SenderType(@SerializedName("type") val value: Target?)
}
