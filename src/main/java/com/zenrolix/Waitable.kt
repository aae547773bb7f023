/*
 * Contract for suspending until a participant context is available, with a default timeout of
 * three seconds.
 */
package com.zenrolix

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

internal interface Waitable {
    suspend fun awaitParticipantContext(timeout: Duration = 3.seconds): Any?
}
