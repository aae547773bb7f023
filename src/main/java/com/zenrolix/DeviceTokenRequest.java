/*
 * Gson model that carries one device token under the JSON name device_token and exposes it only
 * for reading.
 */
package com.zenrolix;

import com.google.gson.annotations.SerializedName;

public class DeviceTokenRequest {
    @SerializedName("device_token")
    private String deviceToken;

    public final String getDeviceToken() {
        return this.deviceToken;
    }
}
