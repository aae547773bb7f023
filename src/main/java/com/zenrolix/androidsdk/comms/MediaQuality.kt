package com.zenrolix.androidsdk.comms

/**
 * Used to determine call quality.
 */
enum class MediaQuality {
    /**
     * Bad connection. The call can be unstable with degraded quality.
     */
    POOR,

    /**
     * Nice connection. Will provide good call quality.
     */
    GOOD;

    /**
     * The empty companion object allows extension functions to be called as `MediaQuality.x()`.
     */
    companion object
}
