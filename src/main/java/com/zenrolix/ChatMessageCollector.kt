/*
 * Adapts a collector of chat messages so it accepts interaction entries, converting each one with
 * ChatMessage.from before forwarding it downstream.
 */
package com.zenrolix

import com.zenrolix.androidsdk.chat.ChatMessage
import com.zenrolix.androidsdk.chat.from
import kotlinx.coroutines.flow.FlowCollector

internal class ChatMessageCollector(
    private val downstream: FlowCollector<ChatMessage>
) : FlowCollector<InteractionEntry> {
    override suspend fun emit(value: InteractionEntry) {
        downstream.emit(ChatMessage.from(value))
    }
}
