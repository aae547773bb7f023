package com.zenrolix

import com.zenrolix.androidsdk.comms.MediaQuality
import io.reactivex.rxjava3.functions.Function

internal class MediaQualityMapper(private val companion: MediaQuality.Companion) :
    Function<Set<*>, MediaQuality> {
    /**
     * Any call quality issue gives POOR. Only an empty set gives GOOD.
     */
    override fun apply(issues: Set<*>): MediaQuality {
        if (issues.isEmpty()) {
            return MediaQuality.GOOD
        } else {
            return MediaQuality.POOR

        }
    }

}
