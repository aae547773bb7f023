/*
 * Gson-mapped attachment record that implements AttachmentFile and can be built from an id alone
 * through the JvmOverloads constructor.
 */
package com.zenrolix

import com.zenrolix.androidsdk.chat.AttachmentFile
import com.zenrolix.androidsdk.chat.InteractionEntryIdentifiers
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor, and fields missing
 * from the JSON keep these defaults when Gson parses it.
 */
internal data class AttachmentFileInternal @JvmOverloads constructor(
    @SerializedName("id") override val id: String = "",
    @SerializedName("size") override val size: Long = -1L,
    @SerializedName("content_type") override val contentType: String = "",
    @SerializedName("deleted") override val isDeleted: Boolean = false,
    @SerializedName("name") override val name: String = "",
    @SerializedName("url") override val url: String? = null,
    override val interactionEntryIdentifiers: InteractionEntryIdentifiers? = null,
) : AttachmentFile
