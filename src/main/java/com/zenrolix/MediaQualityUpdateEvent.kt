/*
 * Identifies the media quality update event to Media by a fixed name and reports MediaQuality as
 * its payload class.
 */
package com.zenrolix

import com.zenrolix.androidsdk.comms.Media
import com.zenrolix.androidsdk.comms.MediaQuality

 class MediaQualityUpdateEvent : Media.MediaEvent<MediaQuality?> {
    private val eventName = "media-quality-update-event"
    private val eventType: Class<MediaQuality> = MediaQuality::class.java

    override fun getName(): String {
        return eventName
    }

    override fun getType(): Class<MediaQuality> {
        return eventType
    }
}
