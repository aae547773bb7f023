package com.zenrolix

import com.google.gson.annotations.SerializedName
import com.zenrolix.androidsdk.engagement.EngagementFile.ScanResult

/**
 * fileId is read from the JSON id field, and the scan details come from payload.
 */
internal data class WccFileScanResult(
    @SerializedName("id") val fileId: String,
    @SerializedName("payload") val payload: Payload
) {

    /**
     * Only the scan result is non-null; file name, size and content type may be absent.
     */
    data class Payload(
        @SerializedName("result") val result: ScanResult,
        @SerializedName("file_name") val fileName: String?,
        @SerializedName("file_size") val fileSize: Long?,
        @SerializedName("content_type") val contentType: String?
    )
}
