/*
 * Gson-mapped participant snapshot holding kind, chat status, attributes, media connections and
 * last cause. Each field is nullable and defaults to null.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

internal data class ParticipantState(
    @SerializedName("kind") val kind: ParticipantKind? = null,
    @SerializedName("status") val status: ChatStatus? = null,
    @SerializedName("attributes") val attributes: ParticipantAttributes? = null,
    @SerializedName("media_connections") val mediaConnections: List<MediaConnection>? = null,
    @SerializedName("last_cause") val lastCause: LastCause? = null
)
