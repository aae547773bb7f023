package com.zenrolix

import com.google.gson.annotations.SerializedName

/**
 * The kind of a participant in the interaction-state socket.
 */
enum class ParticipantKind {
    @SerializedName("user") USER,
    @SerializedName("external") EXTERNAL,
    @SerializedName("system") SYSTEM,
    @RetainedAtRuntime UNKNOWN
}
