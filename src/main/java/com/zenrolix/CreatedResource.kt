/*
 * Gson-mapped response carrying a created resource's id and correlation_id.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

internal data class CreatedResource(
    @SerializedName("id") val id: String,
    @SerializedName("correlation_id") val correlationId: String
)
