package com.zenrolix

import com.google.gson.annotations.SerializedName

/**
 * The principal behind an interaction participant.
 */
internal data class Principal(
    @SerializedName("id") val id: String? = null,
    @SerializedName("kind") val kind: ParticipantKind? = null,
    @SerializedName("self") val path: String? = null
)
