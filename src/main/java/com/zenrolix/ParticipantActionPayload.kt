/*
 * Gson payload describing a participant action; medium and channel are optional and default to
 * null.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

internal data class ParticipantActionPayload(
    @SerializedName("type")
    internal val type: EngagementAction,
    @SerializedName("medium")
    internal val medium: ParticipantType? = null,
    @SerializedName("channel")
    internal val channel: ChannelType? = null
)
