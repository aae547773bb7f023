/*
 * Gson body for declining a request, serialized as action "decline" plus the numeric id.
 */
package com.zenrolix;

import com.google.gson.annotations.SerializedName;

public class DeclineRequest {
    @SerializedName("action")
    String action = "decline";

    @SerializedName("id")
    double id;

    public DeclineRequest(double id) {
        this.id = id;
    }
}
