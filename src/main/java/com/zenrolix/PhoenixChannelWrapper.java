/*
 * Wraps a Phoenix Channel as an EngagementChannel and adds telemetry and log lines around its
 * lifecycle. The constructor derives a short topic name from the Topic and registers error, joined
 * and close listeners on the channel. Those listeners go through static bridges to private
 * handlers. join, send and the listener methods forward to the channel, and incoming payloads are
 * parsed into JSONObject before reaching handlers. Every attribute map built by logAttributes
 * carries the derived topic name.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.LogLevel;
import com.zenrolix.phoenix.channels.client.channel.Channel;
import com.zenrolix.phoenix.channels.client.data.Event;
import com.zenrolix.phoenix.channels.client.data.Topic;
import com.zenrolix.phoenix.channels.client.error.ChannelError;
import com.zenrolix.telemetry_lib.EventAttribute;
import com.zenrolix.telemetry_lib.GliaLogger;
import com.zenrolix.telemetry_lib.LogEvents;

import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.Regex;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class PhoenixChannelWrapper implements EngagementChannel {
    public final Channel channel;
    /**
     * First ':'-separated part of the topic, or null when the topic has no non-empty part; used
     * only in log text and telemetry attributes.
     */
    public final String topicName;

    public PhoenixChannelWrapper(@NotNull Channel channel, @NotNull Topic topic) {
        channel.getClass();
        topic.getClass();
        this.channel = channel;
        String topicValue = topic.getValue();
        // Split the topic by ":" dropping trailing empty parts; the first part names the topic
        List parts = new Regex(":").split(topicValue, 0);
        List trimmedParts = CollectionsKt.emptyList();
        // For example, "a:b:" splits into a, b and an empty part; the backward scan keeps the
        // first two, giving topicName "a". A topic made only of empty parts leaves trimmedParts
        // empty and topicName null.
        ListIterator iterator = parts.listIterator(parts.size());
        while (iterator.hasPrevious()) {
            if (((String) iterator.previous()).length() != 0) {
                // After previous(), nextIndex() is the index of the element just read, so adding
                // one keeps that element and everything before it.
                trimmedParts = CollectionsKt.take(parts, iterator.nextIndex() + 1);
                break;
            }
        }
        this.topicName = (String) CollectionsKt.firstOrNull(trimmedParts);
        // Listeners are added once here, before any join, so the outcome of the first join is
        // already observed.
        this.channel.addOnError(error -> onChannelError(this, (ChannelError) error));
        this.channel.addOnJoined(() -> onChannelJoined(this));
        this.channel.addOnClose(reason -> onChannelClosed(this, (String) reason));
    }

    /**
     * Builds a read-only attribute map: the topic name always, the error payload only when a given
     * error has a non-null payload, and the event only when it is non-null.
     */
    private final Map logAttributes(String event, ChannelError channelError) {
        Map attributes = MapsKt.createMapBuilder();
        attributes.put(EventAttribute.ChannelTopic.INSTANCE, this.topicName);
        String payload;
        if (channelError != null && (payload = channelError.getPayload()) != null) {
            attributes.put(EventAttribute.Details.INSTANCE, payload);
        }
        if (event != null) {
            attributes.put(EventAttribute.ChannelEvent.INSTANCE, event);
        }
        return MapsKt.build(attributes);
    }

    /**
     * These static bridges return Unit so the constructor's lambdas fit the channel's Kotlin
     * callback types; each one forwards to the matching instance handler.
     */
    public static final Unit onChannelClosed(PhoenixChannelWrapper phoenixChannelWrapper, String reason) {
        phoenixChannelWrapper.handleClosed(reason);
        return Unit.INSTANCE;
    }

    /**
     * Each raw payload is parsed as a JSONObject before the handler runs. Malformed JSON throws
     * IllegalArgumentException (caused by the JSONException) inside the channel callback.
     */
    public static final Unit dispatchJson(Function1 handler, String payload) {
        payload.getClass();
        try {
            handler.invoke(new JSONObject(payload));
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return Unit.INSTANCE;
    }

    /**
     * Each reason writes a warning to both GliaLogger and Logger; join failures go under
     * CORE_SDK_CHANNEL_CONNECTING and the rest go under CORE_SDK_CHANNEL_CONNECTED.
     */
    private final void handleChannelError(ChannelError channelError) {
        channelError.getClass();
        switch (channelError.getReason()) {
            // A join timeout is logged without the error payload in its attributes, unlike every
            // other reason.
            case JOIN_TIMEOUT: {
                GliaLogger.INSTANCE.w(LogEvents.CORE_SDK_CHANNEL_CONNECTING, "Joining channel timed out", null,
                        logAttributes(null, null));
                String classTag = ClassNames.getClassTag(this);
                String message = "Joining channel timed out topic: " + this.topicName;
                Logger.INSTANCE.log(LogLevel.WARN, classTag, message, null);
                break;
            }
            case JOIN_REJECTED: {
                GliaLogger.INSTANCE.w(LogEvents.CORE_SDK_CHANNEL_CONNECTING,
                        "Joining channel rejected: reason=" + channelError.getReason().name() + ", payload="
                                + channelError.getPayload(), null, logAttributes(null, channelError));
                String classTag = ClassNames.getClassTag(this);
                String message = "Joining channel rejected topic: " + this.topicName + ", reason:" + channelError.getReason() + " payload: " + channelError.getPayload();
                Logger.INSTANCE.log(LogLevel.WARN, classTag, message, null);
                break;
            }
            case SOCKET_ERROR: {
                GliaLogger.INSTANCE.w(LogEvents.CORE_SDK_CHANNEL_CONNECTED, "Socket is errored", null,
                        logAttributes(null, channelError));
                String classTag = ClassNames.getClassTag(this);
                String message = "Socket is errored topic: " + this.topicName + ".";
                Logger.INSTANCE.log(LogLevel.WARN, classTag, message, null);
                break;
            }
            case ERROR: {
                GliaLogger.INSTANCE.w(LogEvents.CORE_SDK_CHANNEL_CONNECTED, "Channel is errored", null,
                        logAttributes(null, channelError));
                String classTag = ClassNames.getClassTag(this);
                String message = "Channel is errored topic: " + this.topicName + ".";
                Logger.INSTANCE.log(LogLevel.WARN, classTag, message, null);
                break;
            }
            // Any other reason uses its enum name as the telemetry message and puts the payload
            // into the log text.
            default: {
                GliaLogger.INSTANCE.w(LogEvents.CORE_SDK_CHANNEL_CONNECTED, channelError.getReason().name(), null,
                        logAttributes(null, channelError));
                String classTag = ClassNames.getClassTag(this);
                String message = "Channel error: " + this.topicName + ", reason:" + channelError.getReason() + " payload: " + channelError.getPayload();
                Logger.INSTANCE.log(LogLevel.WARN, classTag, message, null);
                break;
            }
        }
    }

    /**
     * Closing is logged at INFO on both loggers with the topic name and no event attribute.
     */
    private final void handleClosed(String reason) {
        GliaLogger.i(LogEvents.CORE_SDK_CHANNEL_CONNECTED, "Channel closed", logAttributes(null, null));
        String classTag = ClassNames.getClassTag(this);
        String message = "Channel closed topic: " + this.topicName;
        Logger.INSTANCE.log(LogLevel.INFO, classTag, message, null);
    }

    private final void handleJoined() {
        GliaLogger.i(LogEvents.CORE_SDK_CHANNEL_CONNECTED, null, logAttributes(null, null));
        String classTag = ClassNames.getClassTag(this);
        String message = "Channel joined topic: " + this.topicName;
        Logger.INSTANCE.log(LogLevel.INFO, classTag, message, null);
    }

    public static final Unit onChannelError(PhoenixChannelWrapper phoenixChannelWrapper, ChannelError channelError) {
        phoenixChannelWrapper.handleChannelError(channelError);
        return Unit.INSTANCE;
    }

    public static final Unit onChannelJoined(PhoenixChannelWrapper phoenixChannelWrapper) {
        phoenixChannelWrapper.handleJoined();
        return Unit.INSTANCE;
    }

    /**
     * Logging happens before channel.join(), so each attempt is recorded; the outcome arrives
     * later through the listeners registered in the constructor.
     */
    @Override
    public final void join() {
        GliaLogger.i(LogEvents.CORE_SDK_CHANNEL_CONNECTING, null, logAttributes(null, null));
        String classTag = ClassNames.getClassTag(this);
        String message = "Joining channel topic: " + this.topicName;
        Logger.INSTANCE.log(LogLevel.INFO, classTag, message, null);
        this.channel.join();
    }

    /**
     * Leaving writes no log line of its own.
     */
    @Override
    public final void leave() {
        this.channel.leave();
    }

    @Override
    public final void addListener(final Function1 eventHandler, String event) {
        event.getClass();
        eventHandler.getClass();
        // Each raw payload goes through dispatchJson, so the handler receives a parsed JSONObject
        // rather than the raw string.
        this.channel.on(new Event(event), payload -> dispatchJson(eventHandler, (String) payload));
    }

    /**
     * Removal is keyed by event name: a new Event is built from the same string that was passed to
     * addListener.
     */
    @Override
    public final void removeListener(String event) {
        event.getClass();
        this.channel.off(new Event(event));
    }

    @Override
    public final void send(String event, JSONObject eventPayload) {
        // The telemetry attributes record the event name; a null eventPayload throws at toString
        // only after this log line is written.
        GliaLogger.INSTANCE.d(LogEvents.CORE_SDK_CHANNEL_MESSAGE_PUSH, null, null, logAttributes(event, null));
        this.channel.push(new Event(event), eventPayload.toString());
    }
}
