/*
 * Gson-serialized media options for a service request, with a factory that maps a media type and
 * direction to chat, audio and video exchanges.
 */
package com.zenrolix

import com.zenrolix.androidsdk.Engagement
import com.zenrolix.androidsdk.comms.MediaDirection
import com.google.gson.annotations.SerializedName

internal data class ServiceRequestMediaOptions(
    @SerializedName("chat")
    val chat: MediaExchange? = null,
    @SerializedName("audio")
    val audio: MediaExchange? = null,
    @SerializedName("video")
    val video: MediaExchange? = null
) {
    companion object Factory {
        fun forMediaType(
            type: Engagement.MediaType,
            direction: MediaDirection
        ): ServiceRequestMediaOptions {
            val both = MediaExchange.BOTH
            // Chat is requested both ways in every branch; audio is requested only for AUDIO and
            // VIDEO, and video only for VIDEO.
            return when (type) {
                Engagement.MediaType.AUDIO ->
                    ServiceRequestMediaOptions(chat = both, audio = both, video = null)
                Engagement.MediaType.VIDEO -> {
                    // For VIDEO with ONE_WAY, video is receive-only (send false); any other
                    // direction requests video both ways.
                    val videoMedia = if (direction == MediaDirection.ONE_WAY) {
                        MediaExchange(send = false, receive = true)
                    } else {
                        both
                    }
                    ServiceRequestMediaOptions(chat = both, audio = both, video = videoMedia)
                }
                else ->
                    ServiceRequestMediaOptions(chat = both, audio = null, video = null)
            }
        }
    }
}
