/*
 * Gson model for a feature flag response: its items and its self string.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

internal data class FeatureFlagResponse(
    @SerializedName("items")
    val items: List<FeatureFlagItem>,

    @SerializedName("self")
    val self: String
)
