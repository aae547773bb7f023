package com.zenrolix

import com.google.gson.annotations.SerializedName

/**
 * The "type" of a participant action on an engagement or a request.
 */
enum class EngagementAction {
    @SerializedName("leave") LEAVE,
    @SerializedName("pickup") PICKUP,
    @SerializedName("reject") REJECT,
    @RetainedAtRuntime UNKNOWN
}
