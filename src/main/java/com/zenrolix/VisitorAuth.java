/*
 * Gson model of visitor authentication data with ID, platform, site ID and timeout fields, of
 * which only the ID can be read from code.
 */
package com.zenrolix;

import com.google.gson.annotations.SerializedName;

public class VisitorAuth {
    @SerializedName("id")
    private String id;
    @SerializedName("platform")
    private String platform;
    @SerializedName("site_id")
    private String siteId;
    @SerializedName("timeout")
    private int timeout;

    public final String getId() {
        return this.id;
    }
}
