package com.zenrolix.androidsdk.chat

/**
 * A file attached to a chat message.
 */
interface AttachmentFile {
    /**
     * Access URL of the file.
     */
    val url: String?

    /** File id */
    val id: String

    /** File name with extension, for example, "image.png" */
    val name: String

    /** File size */
    val size: Long

    /** States whether the file has been deleted. */
    val isDeleted: Boolean

    /** MIME type */
    val contentType: String

    /** Interaction Entry details */
    val interactionEntryIdentifiers: InteractionEntryIdentifiers?
}
