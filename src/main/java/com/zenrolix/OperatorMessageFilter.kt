/*
 * Wraps a downstream collector and passes on only the interaction entries whose sender kind maps
 * to the operator participant.
 */
package com.zenrolix

import com.zenrolix.androidsdk.chat.Chat
import com.zenrolix.androidsdk.chat.toParticipant
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards only entries whose sender is an operator.
 */
internal class OperatorMessageFilter(

    private val downstream: FlowCollector<InteractionEntry>

) : FlowCollector<InteractionEntry> {

    override suspend fun emit(value: InteractionEntry) {

        val senderKind = value.sender.kind

        // Entries from any other participant are dropped without being emitted.
        if (senderKind.toParticipant() == Chat.Participant.OPERATOR) {

            downstream.emit(value)

        }

    }

}
