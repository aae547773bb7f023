/*
 * Gson request body for placing a visitor in queues; its fields are private and are read only
 * through serialization, under their snake_case names.
 */
package com.zenrolix

import com.zenrolix.androidsdk.Engagement
import com.google.gson.annotations.SerializedName

internal data class QueueTicketRequest(
    @SerializedName("site_id")
    private val siteId: String,
    @SerializedName("media")
    private val media: Engagement.MediaType,
    @SerializedName("queue_ids")
    private val queueIds: List<String>,
    @SerializedName("media_options")
    private val mediaOptions: OneWayRequest?,
    @SerializedName("webhooks")
    private val webhooks: List<WebhookSubscription>?,
    @SerializedName("visitor_context_asset_id")
    private val visitorContextAssetId: String?,
    @SerializedName("visitor_metadata")
    private val visitorMetadata: DeviceInfo,
    @SerializedName("replace_existing")
    private val replaceExisting: Boolean,
    @SerializedName("visitor_capabilities")
    private val visitorCapabilities: VisitorCapabilities,
) {
    /**
     * Not a constructor parameter, so every serialized request carries source "sdk" whatever the
     * caller passes.
     */
    @Suppress("UNUSED") // We add source data here
    @SerializedName("source")
    private val source = "sdk"
}
