/*
 * Gson request body describing a file to upload: content type, name, size and MD5, under
 * snake_case keys.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

internal data class UploadFileRequest(
    @SerializedName("content_type")
    val contentType: String,
    @SerializedName("file_name")
    val fileName: String,
    @SerializedName("file_size")
    val fileSize: Long,
    @SerializedName("content_md5")
    val contentMd5: String
)
