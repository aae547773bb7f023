/*
 * RxJava step that pairs each ready message with a new ConnectionChannel built from the stored
 * socket emitter, the sample rate and the message's connection id.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.functions.Function;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class SessionSampleMapper implements Function<ReadyMessage, Pair<? extends ConnectionChannel, ? extends ReadyMessage>> {

    public final SocketEmitter session;
    public final double sampleRate;

    public SessionSampleMapper(SocketEmitter session, double sampleRate) {
        this.session = session;
        this.sampleRate = sampleRate;
    }

    @Override
    @NonNull
    public final Pair<ConnectionChannel, ReadyMessage> apply(@NonNull ReadyMessage readyMessage) {
        // A new channel is created for each message, so two ready messages with different
        // connection ids get separate channels over the same emitter.
        ConnectionChannel connectionChannel = new ConnectionChannel(session, sampleRate, readyMessage.getConnectionId());
        return TuplesKt.to(connectionChannel, readyMessage);
    }
}
