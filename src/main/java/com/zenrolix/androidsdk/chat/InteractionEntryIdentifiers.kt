package com.zenrolix.androidsdk.chat

/**
 * Auxiliary IDs representing an interaction entry.
 * @param entryId entry ID
 * @param roomId parent room ID
 * @param interactionId parent interaction ID
 */
data class InteractionEntryIdentifiers(
    val entryId: String,
    val roomId: String,
    val interactionId: String
)
