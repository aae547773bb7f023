/*
 * Reduces a map of interaction states, keyed by interaction id, to the context of the first
 * interaction whose own participant can still be used. It forwards that single result to the
 * wrapped collector on every emission.
 */
package com.zenrolix

import kotlinx.coroutines.flow.FlowCollector

internal class ActiveChatFilterCollector(private val collector: FlowCollector<OwnParticipantContext?>): FlowCollector<Map<String, InteractionState>> {
    // Emits the first interaction whose own participant is still active; emits null if there is none.
    override suspend fun emit(value: Map<String, InteractionState>) {
      collector.emit(value.asSequence()
            .mapNotNull({ (k, v) ->
                val participantId = v.ownParticipantId?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
                val myParticipantProps = v.participants?.get(participantId)
                // A participant missing from the map still yields a context, with a null media id.
                if (myParticipantProps?.status == ChatStatus.STOPPED) return@mapNotNull null
                val mediaId = myParticipantProps?.mediaConnections?.find { con -> ParticipantType.CHAT == con.medium
                        && con.status != ChatStatus.STOPPED}?.room?.id
                OwnParticipantContext(k, participantId, mediaId)
            }).firstOrNull())
    }
}
