/*
 * Gson request body carrying a device token request, two access tokens and a secret under the
 * serialized JSON keys.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

internal class VisitorAuthPayload(
    @SerializedName("native_mobile_visitor") private var nativeMobileVisitor: DeviceTokenRequest2?,
    @SerializedName("id_token") private var idToken: AccessToken?,
    @SerializedName("external_access_token") private var externalAccessToken: AccessToken?,
    @SerializedName("secret") private var secret: String?,
)
