/*
 * One feature flag's id and boolean value, as Gson reads them from JSON.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

data class FeatureFlagItem(
    @SerializedName("id")
    val id: String,
    @SerializedName("value")
    val value: Boolean
)
