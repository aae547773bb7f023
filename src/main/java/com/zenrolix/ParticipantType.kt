package com.zenrolix

import com.google.gson.annotations.SerializedName

/**
 * The medium of a media connection or a participant action.
 */
enum class ParticipantType {
    @SerializedName("chat") CHAT,
    @SerializedName("audio") AUDIO,
    @SerializedName("video") VIDEO,
    @RetainedAtRuntime UNKNOWN
}
