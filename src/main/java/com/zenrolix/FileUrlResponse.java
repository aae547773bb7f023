/*
 * Gson model for a response carrying a single "file_url" value. The getter returns null when that
 * key is absent.
 */
package com.zenrolix;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class FileUrlResponse {

    @SerializedName("file_url") private final String fileUrl;

    public FileUrlResponse(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    @Nullable
    public final String getFileUrl() {
        return fileUrl;
    }
}
