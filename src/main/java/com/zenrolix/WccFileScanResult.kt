/*
 * Gson model of a file scan result. engagementFile builds a new file object on each access, seeded
 * with an observable that emits this single scan result and completes.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName
import io.reactivex.rxjava3.core.Observable
import com.zenrolix.androidsdk.engagement.EngagementFile.ScanResult

internal data class WccFileScanResult(
    @SerializedName("id") val fileId: String,
    @SerializedName("payload") val payload: Payload
) {

    /** The uploaded file; its SCAN_RESULT event delivers this result. */
    val engagementFile: EngagementFileImpl
        get() = EngagementFileImpl(fileId, true).apply {
            initScanResults(Observable.just(ScanResultResponse(fileId, payload.result)))
        }

    data class Payload(
        @SerializedName("result") val result: ScanResult,
        @SerializedName("file_name") val fileName: String?,
        @SerializedName("file_size") val fileSize: Long?,
        @SerializedName("content_type") val contentType: String?
    )
}
