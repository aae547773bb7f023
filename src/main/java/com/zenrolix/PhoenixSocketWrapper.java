/*
 * Adapts a channels-client Socket to the ConnectionManager interface: it connects and disconnects
 * the socket, reports whether it is connected, and opens channels whose payload is the Gson JSON
 * of a map. The constructor attaches error, open and close listeners before any connect() call.
 * Each of these events is logged as a telemetry event whose attributes, built by
 * createEventAttributes, carry the socket endpoint URL.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.LogLevel;
import com.zenrolix.phoenix.channels.client.Phoenix;
import com.zenrolix.phoenix.channels.client.channel.Channel;
import com.zenrolix.phoenix.channels.client.channel.ChannelConfigurationBuilder;
import com.zenrolix.phoenix.channels.client.data.Topic;
import com.zenrolix.phoenix.channels.client.error.SocketError;
import com.zenrolix.phoenix.channels.client.socket.Socket;
import com.zenrolix.telemetry_lib.EventAttribute;
import com.zenrolix.telemetry_lib.GliaLogger;
import com.zenrolix.telemetry_lib.LogEvents;
import com.google.gson.Gson;

import java.util.Map;

import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public final class PhoenixSocketWrapper implements ConnectionManager {
    public final Gson gson;
    public final Socket socket;

    public PhoenixSocketWrapper(@NotNull Gson gson, @NotNull Socket socket) {
        this.gson = gson;
        this.socket = socket;
        ClassNames.getClassTag(this);
        // Registering here means that events from the first connect() are already observed.
        registerListeners();
    }

    public PhoenixSocketWrapper(@NotNull Gson gson, @NotNull String endpoint, @NotNull Function0<? extends Map<String, String>> authProvider) {
        // Builds the socket for the endpoint, using configuration that SocketConfigurator derives
        // from authProvider, then delegates to the main constructor.
        this(gson, Phoenix.INSTANCE.Socket(endpoint, SocketConfigurator.asBuilderAction(authProvider)));
    }

    @Override
    public final boolean isConnected() {
        return this.socket.isConnected();
    }

    @Override
    @NotNull
    public final EngagementChannel createChannel(@NotNull String topicName, @NotNull Map payload) {
        Topic topic = new Topic(topicName);
        // The builder lambda runs configureChannel, which converts payload to JSON with this
        // wrapper's Gson and sets it as the channel payload; the channel is returned wrapped
        // together with its Topic.
        Channel channel = this.socket.channel(topic, builder -> configureChannel(this, payload, builder));
        return new PhoenixChannelWrapper(channel, topic);
    }

    public static final Unit configureChannel(PhoenixSocketWrapper wrapper, Map payload, ChannelConfigurationBuilder builder) {
        String json = wrapper.gson.toJson(payload);
        builder.payload(json);
        return Unit.INSTANCE;
    }

    @Override
    public final void disconnect() {
        this.socket.disconnect();
    }

    @Override
    public final void connect() {
        // The connecting event is logged before socket.connect() is called, and its attributes
        // hold only the socket URL.
        GliaLogger.INSTANCE.d(LogEvents.CORE_SDK_SOCKET_CONNECTING, null, null, createEventAttributes(null));
        this.socket.connect();
    }

    public final void registerListeners() {
        this.socket.onError(error -> onSocketError(this, error));
        this.socket.onOpen(() -> onSocketOpen(this));
        this.socket.onClose(() -> onSocketClose(this));
    }

    public static final Unit onSocketError(PhoenixSocketWrapper wrapper, SocketError error) {
        SocketError.Reason reason = error.getReason();
        // A reason in slot 1 of the reason table yields only a debug telemetry event. Every other
        // reason is logged as a warning, both to telemetry and to Logger, with the reason and the
        // message.
        if (SocketErrorSwitchMap.$SwitchMap$com$glia$phoenix$channels$client$error$SocketError$Reason[reason.ordinal()] == 1) {
            GliaLogger.INSTANCE.d(LogEvents.CORE_SDK_SOCKET_CONNECTING, error.getReason().name(), null, wrapper.createEventAttributes(error));
            ClassNames.getClassTag(wrapper);
            String msg = "Failed to reconnect socket " + error.getMessage();
        } else {
            GliaLogger.INSTANCE.w(LogEvents.CORE_SDK_SOCKET_CONNECTING, error.getReason().name(), null, wrapper.createEventAttributes(error));
            String tag = ClassNames.getClassTag(wrapper);
            String msg2 = "Phoenix Channels error: " + error.getReason() + ": " + error.getMessage();
            Logger.INSTANCE.log(LogLevel.WARN, tag, msg2, null);
        }
        return Unit.INSTANCE;
    }

    public static final Unit onSocketOpen(PhoenixSocketWrapper wrapper) {
        GliaLogger.INSTANCE.d(LogEvents.CORE_SDK_SOCKET_CONNECTED, null, null, wrapper.createEventAttributes(null));
        ClassNames.getClassTag(wrapper);
        return Unit.INSTANCE;
    }

    public static final Unit onSocketClose(PhoenixSocketWrapper wrapper) {
        GliaLogger.INSTANCE.d(LogEvents.CORE_SDK_SOCKET_DISCONNECTED, null, null, wrapper.createEventAttributes(null));
        ClassNames.getClassTag(wrapper);
        return Unit.INSTANCE;
    }

    public final Map createEventAttributes(SocketError error) {
        Map map = MapsKt.createMapBuilder();
        // Every attribute map carries the socket URL. A non-null error adds Details, for example
        // "reason: R, message: M" for reason R and message M.
        map.put(EventAttribute.SocketUrl.INSTANCE, this.socket.getConfiguration().getEndpoint());
        if (error != null) {
            map.put(EventAttribute.Details.INSTANCE, "reason: " + error.getReason() + ", message: " + error.getMessage());
        }
        return MapsKt.build(map);
    }
}
