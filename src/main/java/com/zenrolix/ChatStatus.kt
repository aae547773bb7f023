package com.zenrolix

import com.google.gson.annotations.SerializedName

/**
 * Status of a participant or of one of its media connections.
 */
enum class ChatStatus {
    @SerializedName("active") ACTIVE,
    @SerializedName("stopped") STOPPED,
    @RetainedAtRuntime UNKNOWN
}
