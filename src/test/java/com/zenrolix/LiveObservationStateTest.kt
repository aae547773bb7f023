/*
 * Checks the pause statuses EngagementConfig publishes as LiveObservationImpl and lifecycle
 * updates add and remove pause reasons.
 */
package com.zenrolix

import org.junit.Assert.assertEquals
import org.junit.Test

/** Live observation pause reasons (no server). */
class LiveObservationStateTest {
    @Test
    fun pauseAndBackgroundArePublishedOncePerChange() {
        val config = EngagementConfig()
        val statuses = config.pauseStatusUpdates.test()
        val liveObservation = LiveObservationImpl(config)

        liveObservation.pause()
        // A second pause, with the reason already set, publishes nothing.
        liveObservation.pause()
        config.update(EngagementConfig.LifecycleState.IN_BACKGROUND, true)
        // Resuming clears only the SENSITIVE_DATA reason, and the status it publishes carries that
        // reason with isPaused false.
        liveObservation.resume()

        // Triples of pause flag, reason and that reason's streaming state keep the comparison to a
        // single list.
        val seen = statuses.values().map { Triple(it.isPaused, it.reason, it.reason?.getStreamingState()) }
        assertEquals(
            listOf(
                Triple(true, EngagementConfig.MaskCategory.SENSITIVE_DATA, StreamingState.PAUSED),
                Triple(true, EngagementConfig.LifecycleState.IN_BACKGROUND, StreamingState.APP_IN_BACKGROUND),
                Triple(false, EngagementConfig.MaskCategory.SENSITIVE_DATA, StreamingState.PAUSED)
            ),
            seen
        )
        // The background reason still holds the stream paused.
        assertEquals(true, config.pauseStates[EngagementConfig.LifecycleState.IN_BACKGROUND])
    }
}
