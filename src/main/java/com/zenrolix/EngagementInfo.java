/*
 * Gson-mapped engagement record: the JSON keys named in SerializedName fill the fields, and the
 * getters expose them. The constructor sets only id, platform and type, so outcome, operator,
 * transferrable sites and site id stay null unless deserialization supplies them.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.EngagementRequest;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EngagementInfo {
    @SerializedName("platform")
    private String platform;

    @SerializedName("type")
    private String type;

    @SerializedName("id")
    private String id;

    @SerializedName("outcome")
    private EngagementRequest.Outcome outcome;

    @SerializedName("operator")
    private OperatorImpl operator;

    @SerializedName("transferrable_sites")
    private List<EntityId> transferrableSites;

    @SerializedName("site_id")
    private String siteId;

    public EngagementInfo(String id, String platform, String type) {
        this.id = id;
        this.platform = platform;
        this.type = type;
    }

    public final EngagementRequest.Outcome getOutcome() {
        return this.outcome;
    }

    public final String getPlatform() {
        return this.platform;
    }

    public final String getType() {
        return this.type;
    }

    public final String getId() {
        return this.id;
    }

    /**
     * Hands back the stored list itself, not a copy.
     */
    public final List getTransferrableSites() {
        return this.transferrableSites;
    }

    public final OperatorImpl getOperator() {
        return this.operator;
    }
}
