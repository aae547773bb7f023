package com.zenrolix

import com.google.gson.annotations.SerializedName

/**
 * Gson body for sending an entry: the type defaults to a chat message and the metadata is null
 * unless given.
 */
internal data class SendEntryPayload(
    @SerializedName("entry_type")
    val entryType: EntryType = EntryType.CHAT_MESSAGE,

    @SerializedName("content")
    val content: String,

    @SerializedName("client_id")
    val clientId: String,

    @SerializedName("metadata")
    val metadata: Map<String, Any>? = null
)
