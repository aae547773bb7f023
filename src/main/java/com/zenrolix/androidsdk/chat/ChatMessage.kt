package com.zenrolix.androidsdk.chat

import org.json.JSONObject

/**
 * Chat message information container. Subclasses are:
 * - operator message
 * - visitor message
 * - system message
 *
 * @param deliveredAt delivery date/time string
 * @param attachment An attachment of the message
 * @param metadata Message metadata
 */
open class ChatMessage(
    val id: String,
    val content: String,
    val timestamp: Long,
    internal val senderData: Sender,
    val deliveredAt: String? = null,
    val attachment: MessageAttachment? = null,
    val metadata: JSONObject? = null
) {

    data class Sender(
        val senderType: Chat.Participant,
        val href: String? = null,
        val id: String? = null,
        /** Display name of the sender, `null` if not known */
        val name: String? = null,
        /** Image URL of the sender, `null` if not known */
        val imageUrl: String? = null
    ) {
        /**
         * Empty companion that lets the `Sender.from` extension in MessageExtensions be called as
         * `ChatMessage.Sender.from(...)`.
         */
        companion object
    }

    /**
     * Sender of this message
     */
    val senderType get() = senderData.senderType

    /**
     * Only `senderType` is printed; the sender's href, id, name and image URL are left out.
     */
    override fun toString(): String {
        return "ChatMessage(id='$id', content='$content', timestamp=$timestamp," +
                " deliveredAt=$deliveredAt, attachment=$attachment, metadata=$metadata," +
                " senderType=$senderType)"
    }

    /**
     * Empty companion that the `from` factory extensions are declared on.
     */
    companion object
}
