/*
 * GainFactory that builds a CommunicationAcceptedMessage from a level with default MediaOptions;
 * videoSource is not used in building it.
 */
package com.zenrolix

internal data class VideoAdapter(
    val videoSource: MediaConnectionFactory
) : GainFactory {

    override fun createFromLevel(d: Double): CommunicationAcceptedMessage {
        return CommunicationAcceptedMessage(d, CommunicationAcceptedMessage.MediaOptions())
    }

    override fun toString(): String = "Video(videoSource=$videoSource)"
}
