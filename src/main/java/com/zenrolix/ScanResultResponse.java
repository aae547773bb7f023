/*
 * Gson-bound scan result for a file, keyed by file_id.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.engagement.EngagementFile;
import com.google.gson.annotations.SerializedName;

public class ScanResultResponse {

    /**
     * The file_id value identifies which uploaded file this result belongs to.
     */
    @SerializedName("file_id")
    public final String fileId;

    @SerializedName("result")
    public final EngagementFile.ScanResult result;

    public ScanResultResponse(String fileId, EngagementFile.ScanResult result) {
        this.fileId = fileId;
        this.result = result;
    }
}
