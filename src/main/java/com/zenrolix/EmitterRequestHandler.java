/*
 * Turns a topic and payload into a joined channel session. Each subscription to observe asks the
 * inherited channelFactory for a channel, wraps it in a DefaultSessionHandler, joins its socket
 * and emits that handler once without completing.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class EmitterRequestHandler extends PhoenixChannelProvider {
    public final String eventName;

    public EmitterRequestHandler(@NotNull ConnectionManager connectionManager, @NotNull String eventName) {
        super(connectionManager);

        this.eventName = eventName;
    }

    public final Observable observe(@NotNull final String topic, @NotNull final Map<String, String> payload) {
        return Observable.create(emitter -> emit(this, topic, payload, emitter));
    }

    public static void emit(EmitterRequestHandler handler, String topic, Map payload, ObservableEmitter emitter) {
        // Fails with ClassCastException if the factory returns a channel that is not an
        // EngagementChannel.
        final EngagementChannel channel = (EngagementChannel) handler.channelFactory.invoke(topic, payload);
        BaseJsBridge sessionHandler = new DefaultSessionHandler(channel);
        sessionHandler.socket.join();
        emitter.onNext(sessionHandler);
    }
}
