/*
 * Deserializes the access token from either a token or an access_token key.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

data class TokenResponse(
    @SerializedName(
        value = "token",
        alternate = ["access_token"]
    )
    val accessToken: AccessToken
)
