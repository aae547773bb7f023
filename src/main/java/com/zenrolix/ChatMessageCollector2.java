/*
 * Sends each chat message from a flow collection into the producer scope's channel, so the
 * producing flow follows the channel's back-pressure.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.chat.ChatMessage;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.channels.ProducerScope;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Forwards collected chat messages to the producer scope.
 */
public final class ChatMessageCollector2 implements FlowCollector {
    public final ProducerScope receiver;

    public ChatMessageCollector2(ProducerScope<? super ChatMessage> producerScope) {
        this.receiver = producerScope;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        ChatMessage message = (ChatMessage) value;
        Object result = this.receiver.send(message, continuation);
        // When send suspends, the suspension marker must be returned unchanged so the coroutine
        // resumes later; otherwise emission completed immediately and Unit is returned.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
