/*
 * Holds one action string, which Gson writes under the JSON key "action".
 */
package com.zenrolix;

import com.google.gson.annotations.SerializedName;

public class ActionRequest {
    @SerializedName("action")
    String action;

    public ActionRequest(String action) {
        this.action = action;
    }
}
