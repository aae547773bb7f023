/*
 * Gson request body for accepting an engagement. The action is always "accept" and the media is
 * the lowercase name of the TEXT media type, "text". Device metadata is gathered when the body is
 * constructed.
 */
package com.zenrolix;

import androidx.annotation.Nullable;

import com.zenrolix.androidsdk.Engagement;
import com.google.gson.annotations.SerializedName;

public class AcceptEngagementBody {
    @SerializedName("action")
    String action = "accept";
    @SerializedName("media")
    String media = Engagement.MediaType.TEXT.name().toLowerCase();
    @SerializedName("visitor_context_asset_id")
    @Nullable
    public String visitorContextAssetId;
    @SerializedName("visitor_capabilities")
    public final VisitorCapabilities visitorCapabilities;
    @SerializedName("visitor_metadata")
    public final DeviceInfo visitorMetadata;

    public AcceptEngagementBody(@Nullable String visitorContextAssetId, VisitorCapabilities visitorCapabilities) {
        // Each body gets its own new DeviceInfo, while visitorContextAssetId may be null.
        this.visitorMetadata = new DeviceInfo();
        this.visitorContextAssetId = visitorContextAssetId;
        this.visitorCapabilities = visitorCapabilities;
    }
}
