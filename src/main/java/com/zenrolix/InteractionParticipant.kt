/*
 * Gson model that ties a principal to an interaction, with an optional join time string.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

internal data class InteractionParticipant(
    @SerializedName("interaction") val interaction: Interaction,
    @SerializedName("principal") private val principal: Principal,
    @SerializedName("joined_at") private val joinedAt: String?,
)
