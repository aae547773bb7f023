/*
 * Gson request body for starting an engagement. Each field maps to a snake_case JSON key, and the
 * media options, webhooks and visitor context asset id may be null.
 */
package com.zenrolix;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrolix.androidsdk.Engagement;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EngagementRequest2 {

    @SerializedName("site_id")
    public final String siteId;
    @SerializedName("source")
    public final String source;
    @SerializedName("media")
    public final Engagement.MediaType mediaType;
    @SerializedName("operator_id")
    public final String operatorId;
    @SerializedName("media_options")
    @Nullable
    public final OneWayRequest mediaOptions;
    @SerializedName("webhooks")
    @Nullable
    public final List<WebhookSubscription> webhooks;
    @SerializedName("visitor_context_asset_id")
    @Nullable
    public final String visitorContextAssetId;

    @SerializedName("visitor_capabilities")
    public final VisitorCapabilities visitorCapabilities;

    @SerializedName("visitor_metadata")
    public final DeviceInfo visitorMetadata;

    /**
     * The parameter order differs from the field order: visitorMetadata comes before
     * visitorCapabilities, so callers passing arguments by position must follow the constructor.
     */
    public EngagementRequest2(String siteId,
                       Engagement.MediaType mediaType,
                       String operatorId,
                       @Nullable OneWayRequest mediaOptions,
                       @Nullable List<WebhookSubscription> webhooks,
                       @Nullable String visitorContextAssetId,
                       @NonNull DeviceInfo visitorMetadata,
                       @NonNull VisitorCapabilities visitorCapabilities) {
        // source is fixed rather than taken as a parameter, so every request built here sends
        // "sdk" under the "source" key.
        this.source = "sdk";
        this.siteId = siteId;
        this.mediaType = mediaType;
        this.operatorId = operatorId;
        this.mediaOptions = mediaOptions;
        this.webhooks = webhooks;
        this.visitorContextAssetId = visitorContextAssetId;
        this.visitorMetadata = visitorMetadata;
        this.visitorCapabilities = visitorCapabilities;
    }
}
