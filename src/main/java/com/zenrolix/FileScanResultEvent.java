/*
 * Describes the "file-scan-result" file event, whose payload is parsed as a ScanResult.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import com.zenrolix.androidsdk.engagement.EngagementFile;

/**
 * Event for file scan result.
 */
public class FileScanResultEvent implements EngagementFile.FileEvent<EngagementFile.ScanResult> {

    @NonNull
    @Override
    public String getName() {
        // Event name and payload type together tell a listener which messages to decode and into
        // what.
        return "file-scan-result";
    }

    @NonNull
    @Override
    public Class<EngagementFile.ScanResult> getType() {
        return EngagementFile.ScanResult.class;
    }
}
