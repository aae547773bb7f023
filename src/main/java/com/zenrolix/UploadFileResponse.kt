/*
 * Gson model of an upload reply: an id, the upload URL, and the file's content type, name and
 * size.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

internal data class UploadFileResponse(
    @SerializedName("id")
    val id: String,
    @SerializedName("upload_url")
    val uploadUrl: String,
    @SerializedName("content_type")
    val contentType: String,
    @SerializedName("file_name")
    val fileName: String,
    @SerializedName("file_size")
    val fileSize: Long
)
