/*
 * Gson request body for a file interaction entry, where metadata defaults to an empty map and the
 * entry type to "file".
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

data class InteractionEntryRequest(
    @SerializedName("file_id")
    val fileId: String,

    @SerializedName("client_id")
    val clientId: String,

    @SerializedName("metadata")
    val metadata: Map<String, Any> = emptyMap(),

    @SerializedName("entry_type")
    val entryType: String = "file"
)
