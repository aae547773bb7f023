/*
 * Gson-mapped engagement reference with id, operator and site ids; the channel URL stays null when
 * the payload omits it.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

internal data class SubEngagement(
    @field:SerializedName("id") val id: String,
    @field:SerializedName("operator_id") val operatorId: String,
    @field:SerializedName("site_id") val siteId: String,
    @field:SerializedName("channel_url") val channelUrl: String? = null
)
