/*
 * Gson model of an accepted-communication message: a numeric id plus optional video options, which
 * default to browser type and not paused.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

data class CommunicationAcceptedMessage(
    @SerializedName("id")
    val id: Double,
    @SerializedName("video")
    val video: MediaOptions? = null,
) : BaseHolder() {
    data class MediaOptions(
        @SerializedName("type")
        val type: EngagementSession.MediaType2 = EngagementSession.MediaType2.BROWSER,
        @JvmField
        val paused: Boolean = false
    )
}
