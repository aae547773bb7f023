/*
 * Gson-mapped interaction state holding the own participant id and participants keyed by string,
 * both nullable.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

internal data class InteractionState(
    @SerializedName("own_participant_id") val ownParticipantId: String? = null,
    @SerializedName("participants") val participants: Map<String, ParticipantState>? = null,
)
