/*
 * Maps a VisitorInternal to onHoldByHost from the last call whose participantId equals the visitor
 * id, or to false when no call matches.
 */
package com.zenrolix

import io.reactivex.rxjava3.functions.Function

internal class ParticipantFlagMapper(
    private val source: MediaManager,
    private val participants: ConferenceEvent.ConferenceInfo) : Function<Any, Any> {
    override fun apply(visitor: Any): Any {
        val visitorId = (visitor as VisitorInternal).visitorId
        return participants.calls
            .lastOrNull { it.participantId == visitorId }
            ?.onHoldByHost ?: false
    }
}
