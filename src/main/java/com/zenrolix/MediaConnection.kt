/*
 * Gson model of a media connection. Every property is nullable and defaults to null, so keys
 * missing from the JSON leave their fields null; last_cause maps to lastCause.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

internal data class MediaConnection(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("status")
    val status: ChatStatus? = null,
    @SerializedName("medium")
    val medium: ParticipantType? = null,
    @SerializedName("channel")
    val channel: ChannelType? = null,
    @SerializedName("room")
    val room: ResourceRef? = null,
    @SerializedName("endpoint")
    val endpoint: String? = null,
    @SerializedName("last_cause")
    val lastCause: LastCause? = null
)
