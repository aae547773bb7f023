/*
 * Wraps a Phoenix channel as an EngagementChannel. Join, leave, listener and push calls go
 * straight to the channel, while join replies, errors and closes are routed to companion handlers
 * that log to telemetry and Logcat. Outgoing JSONObject messages are turned into a Map through
 * Gson before pushing, and incoming payload maps are rebuilt into JSONObject trees before reaching
 * listeners.
 */
package com.zenrolix

import android.util.Log
import com.zenrolix.telemetry_lib.EventAttribute
import com.zenrolix.telemetry_lib.GliaLogger
import com.zenrolix.telemetry_lib.LogEvents
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject
import org.phoenixframework.Channel
import org.phoenixframework.Message

internal class PhoenixChannelClient(
    val gson: Gson,
    val channel: Channel
) : EngagementChannel {

    /**
     * Takes the topic segment before the first colon, after dropping trailing empty segments; for
     * example "engagement:abc" gives "engagement". A topic made only of colons, or an empty one,
     * has no non-empty segment and gives null.
     */
    val topicName = channel.topic
        .split(":")
        .let { list -> list.indexOfLast { it.isNotEmpty() }.takeIf { it >= 0 }?.let { list.subList(0, it + 1) } }
        ?.firstOrNull()

    /**
     * The error and close handlers are registered once at construction, before any join, so every
     * later error or close of this channel is logged.
     */
    init {
        channel.let {
            it.onError { onChannelError(this, it) }
            it.onClose { onChannelClosed(this, it) }
        }
    }

    override fun join() {
        GliaLogger.i(LogEvents.CORE_SDK_CHANNEL_CONNECTING, attributes = buildLogAttributes(this))
        val className = getClassTag(this)
        Log.i(className, "Joining channel topic: $topicName")

        // Each reply status of the join push goes to its own handler; the shown handlers only log
        // and do not retry.
        channel.join()
            .receive("ok") { onChannelJoined(this, it) }
            .receive("error") { onJoinError(this, it) }
            .receive("timeout") { onJoinTimeout(this, it) }
    }

    override fun leave() {
        channel.leave()
    }

    override fun addListener(callback: (JSONObject) -> Unit, event: String) {
        // Payloads are converted to JSONObject before the callback sees them; removeListener
        // unbinds by event name alone.
        channel.on(event) {
            onChannelMessage(callback, this, it)
        }
    }

    override fun removeListener(event: String) {
        channel.off(event)
    }

    override fun send(event: String, message: JSONObject) {
        GliaLogger.d(LogEvents.CORE_SDK_CHANNEL_MESSAGE_PUSH, attributes = buildLogAttributes(this, event = event))
        // With a raw Map target, Gson reads JSON numbers as Double, so an integer 5 is pushed as
        // 5.0.
        @Suppress("UNCHECKED_CAST")
        val map = gson.fromJson(message.toString(), Map::class.java) as Map<String, Any>
        channel.push(event, map)
    }

    companion object {
        /**
         * The topic entry is always present. Details and event entries are added only when a
         * message payload or an event is given, so they are absent rather than null.
         */
        fun buildLogAttributes(
            channel: PhoenixChannelClient,
            event: String? = null,
            message: Message? = null
        ) = buildMap<EventAttribute, String?> {
            put(EventAttribute.ChannelTopic, channel.topicName)
            message?.payload?.let { put(EventAttribute.Details, it.toString()) }
            event?.let { put(EventAttribute.ChannelEvent, it) }
        }

        /** Called when the channel enters an error state. */
        fun onChannelError(channel: PhoenixChannelClient, message: Message) {
            GliaLogger.w(LogEvents.CORE_SDK_CHANNEL_CONNECTED, "Channel is errored", attributes = buildLogAttributes(channel, message = message))
        }

        fun onChannelClosed(channel: PhoenixChannelClient, message: Message) {
            GliaLogger.i(LogEvents.CORE_SDK_CHANNEL_CONNECTED, "Channel closed", buildLogAttributes(channel))
            Log.i(getClassTag(channel), "Channel closed topic: ${channel.topicName}")
        }

        fun onChannelJoined(channel: PhoenixChannelClient, message: Message) {
            GliaLogger.i(LogEvents.CORE_SDK_CHANNEL_CONNECTED, attributes = buildLogAttributes(channel))
            Log.i(getClassTag(channel), "Channel joined topic: ${channel.topicName}")
        }

        fun onJoinError(channel: PhoenixChannelClient, message: Message) {
            // Uses the payload's reason entry when present, otherwise the whole payload text.
            val reason = message.payload["reason"]?.toString() ?: message.payload.toString()
            GliaLogger.w(LogEvents.CORE_SDK_CHANNEL_CONNECTING, "Joining channel failed: reason=$reason", attributes = buildLogAttributes(channel, message = message))
            Log.w(getClassTag(channel), "Joining channel failed out topic: ${channel.topicName}, reason: $reason")
        }

        fun onJoinTimeout(channel: PhoenixChannelClient, message: Message) {
            GliaLogger.w(LogEvents.CORE_SDK_CHANNEL_CONNECTING, "Joining channel timed out", attributes = buildLogAttributes(channel, message = message))
            Log.w(getClassTag(channel), "Joining channel timed out topic: ${channel.topicName}")
        }

        fun onChannelMessage(callback: (JSONObject) -> Unit, channel: PhoenixChannelClient, message: Message) {
            callback(message.payload.toJsonObject())
        }

        /**
         * Null values are put as null, which JSONObject.put treats as removing the key, so null
         * entries disappear from the result.
         */
        fun Map<String, Any?>.toJsonObject(): JSONObject {
            val json = JSONObject()

            for ((key, value) in this) {
                json.put(key, value?.toJsonValue())
            }

            return json
        }

        /**
         * Maps become JSONObjects and Lists become JSONArrays, recursively; anything else passes
         * through unchanged. For example {a: [1, {b: 2}]} becomes a JSONObject holding a JSONArray
         * that holds 1 and a nested JSONObject.
         */
        fun Any.toJsonValue(): Any {
            return when (this) {
                is Map<*, *> -> @Suppress("UNCHECKED_CAST") (this as Map<String, Any?>).toJsonObject()
                is List<*> -> {
                    JSONArray().apply {
                        for (item in this@toJsonValue) {
                            put(item?.toJsonValue())
                        }
                    }
                }
                else -> this
            }
        }
    }
}
