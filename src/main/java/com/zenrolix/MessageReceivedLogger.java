/*
 * Records a telemetry info event for each received chat message, attaching the message id as its
 * attribute.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.chat.ChatMessage;
import com.zenrolix.telemetry_lib.EventAttribute;
import com.zenrolix.telemetry_lib.GliaLogger;
import com.zenrolix.telemetry_lib.LogEvents;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class MessageReceivedLogger implements Consumer<ChatMessage> {
    public static final MessageReceivedLogger instance = new MessageReceivedLogger();

    public MessageReceivedLogger() {}

    @Override
    public final void accept(ChatMessage message) {
        // The null second argument means no message text is logged, and the attribute map holds
        // exactly one entry, the id.
        GliaLogger.i(LogEvents.CORE_SDK_MESSAGE_RECEIVED, (String)null, MapsKt.mapOf(TuplesKt.to(EventAttribute.MessageId.INSTANCE, message.getId())));
    }
}
