/*
 * Holds the text, optional attachment and identifier of a chat message, creating a random UUID
 * identifier in each public constructor. The init block rejects a payload with neither usable text
 * nor an attachment. copy keeps the identifier, so an edited payload still refers to the same
 * message, and equality compares all three values.
 */
package com.zenrolix.androidsdk.chat

import androidx.annotation.VisibleForTesting
import java.util.UUID

/**
 * Class that describes required data for sending a chat message.
 *
 * @property content Text representation of a visitor message.
 * @property attachment Additional attachment data related to message.
 */
class SendMessagePayload @VisibleForTesting internal constructor(
    val content: String,
    val attachment: MessageAttachment?,
    val messageId: String,
) {

    /**
     * Each call makes a new identifier, so two payloads with the same text and attachment are not
     * equal.
     */
    @JvmOverloads constructor(
        content: String,
        attachment: MessageAttachment? = null
    ) : this(content, attachment, UUID.randomUUID().toString())

    /**
     * A single-choice attachment supplies its selected option text as content; otherwise the
     * literal "option" is used, which passes the blank check.
     */
    constructor(attachment: MessageAttachment) : this(
        content = (attachment as? SingleChoiceAttachment)?.selectedOptionText ?: "option",
        attachment = attachment
    )

    init {
        // Whitespace-only text counts as blank, so " " with no attachment throws
        // IllegalStateException, while blank text with an attachment is accepted.
        if (content.isBlank() && attachment == null) {
            error("Ensure that both the `content` and `attachment` are not empty or null at the same time.")
        }
    }

    fun copy(content: String = this.content, attachment: MessageAttachment? = this.attachment) =
        SendMessagePayload(content, attachment, messageId)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SendMessagePayload

        if (content != other.content) return false
        if (attachment != other.attachment) return false
        if (messageId != other.messageId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = content.hashCode()
        result = 31 * result + (attachment?.hashCode() ?: 0)
        result = 31 * result + messageId.hashCode()
        return result
    }

    override fun toString(): String {
        return "SendMessagePayload(content='$content', attachment=$attachment, messageId='$messageId')"
    }
}
