/*
 * Gson request body for a site service request with criteria, connector and replace-existing
 * flags. A null visitorContextAssetId is omitted unless Gson serializes nulls.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

internal data class ServiceRequestPayload(
    @SerializedName("site_id") private val siteId: String,
    @SerializedName("criteria") private val criteria: ServiceRequestCriteria,
    @SerializedName("web_chat_connector") private val webChatConnector: Boolean,
    @SerializedName("replace_existing") private val replaceExisting: Boolean,
    @SerializedName("visitor_context_asset_id") private val visitorContextAssetId: String? = null,
)
