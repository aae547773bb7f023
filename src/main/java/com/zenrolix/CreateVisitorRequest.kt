/*
 * Gson request body for creating a visitor, holding the site, native mobile visitor, id, external
 * and access tokens, plus optional capabilities and metadata.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

internal data class CreateVisitorRequest @JvmOverloads constructor(
    @SerializedName("site_id") private val siteId: String?,
    @SerializedName("native_mobile_visitor") private val nativeMobileVisitor: DeviceTokenRequest2?,
    @SerializedName("id_token") private var idToken: AccessToken?,
    @SerializedName("external_access_token") private var externalAccessToken: AccessToken?,
    @SerializedName("access_token") private var accessToken: AccessToken?,
    @SerializedName("visitor_capabilities") private val visitorCapabilities: VisitorEstablishmentCapabilities? = null,
    @SerializedName("visitor_metadata") private val visitorMetadata: DeviceInfo? = null,
)
