/*
 * Holds an API key ID and secret as immutable, non-null fields that Gson serializes under the
 * names api_key_id and api_key_secret.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class ApiCredentials {
    @SerializedName("api_key_id")
    @NonNull
    private final String apiKeyId;
    @SerializedName("api_key_secret")
    @NonNull
    private final String apiKeySecret;

    public ApiCredentials(@NonNull String apiKeyId, @NonNull String apiKeySecret) {
        this.apiKeyId = apiKeyId;
        this.apiKeySecret = apiKeySecret;
    }
}
