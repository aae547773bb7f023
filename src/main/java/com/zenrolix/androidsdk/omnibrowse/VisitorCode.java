package com.zenrolix.androidsdk.omnibrowse;

import com.zenrolix.DateUtils;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class VisitorCode {
    @SerializedName("code")
    private String code;

    @SerializedName("expires_at")
    private String expiresAt;

    /**
     * Set when the object is constructed, including when Gson fills it through the private
     * constructor. getDuration counts from this moment.
     */
    public final Date createdDate = new Date();

    /**
     * Visitor Code generated for given Visitor.
     *
     * @return Visitor code as String
     */
    public String getCode() {
        return code;
    }

    public Long getDuration() {
        Long validTill = DateUtils.parseToMillis(expiresAt);
        // Milliseconds from creation to expiry. For example, an expiry 300000 ms after creation
        // gives 300000. The result is negative if expiresAt is earlier than createdDate.
        return validTill - createdDate.getTime();
    }

    private VisitorCode() {
        // prevent external initialization
    }
}
