/*
 * Gson payload that carries a visitor id under the JSON key id.
 */
package com.zenrolix;

import com.google.gson.annotations.SerializedName;

public class VisitorIdHolder extends BaseHolder {

    @SerializedName("id")
    private Double id;

    public VisitorIdHolder(Double id) {
        this.id = id;
    }
}
