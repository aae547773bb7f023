/*
 * Gson request body with one nullable device_token field, which stays mutable after construction.
 */
package com.zenrolix;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class DeviceTokenRequest2 {
    @SerializedName("device_token")
    @Nullable
    public String deviceToken;

    public DeviceTokenRequest2(@Nullable String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
