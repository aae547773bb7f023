package com.zenrolix

import com.google.gson.annotations.SerializedName

/**
 * The channel of a media connection or a participant action.
 */
enum class ChannelType {
    @SerializedName("chat") CHAT,
    @SerializedName("webrtc") WEBRTC,
    @SerializedName("phone") PHONE,
    @RetainedAtRuntime UNKNOWN
}
