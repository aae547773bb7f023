// Replacement of the maker's Phoenix channels client (no registry serves it), written from the
// SDK's calls; the channel of org.phoenixframework does the work. Payloads go in and out as JSON
// text.
package com.zenrolix.phoenix.channels.client.channel

import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.google.gson.reflect.TypeToken
import com.zenrolix.phoenix.channels.client.data.Event
import com.zenrolix.phoenix.channels.client.error.ChannelError
import java.util.concurrent.CopyOnWriteArrayList
import org.phoenixframework.Message

class Channel internal constructor(
    private val channel: org.phoenixframework.Channel,
    private val socket: org.phoenixframework.Socket,
) {
    private val joinedCallbacks = CopyOnWriteArrayList<() -> Unit>()
    private val errorCallbacks = CopyOnWriteArrayList<(ChannelError) -> Unit>()
    private val closeCallbacks = CopyOnWriteArrayList<(String) -> Unit>()

    init {
        channel.onError { message ->
            val reason = if (socket.isConnected) ChannelError.Reason.ERROR else ChannelError.Reason.SOCKET_ERROR
            fail(ChannelError(reason, message.payloadText()))
        }
        channel.onClose { message -> closeCallbacks.forEach { it(message.payloadJson) } }
    }

    /** Joins once; a rejoin after a reconnect reports joined or failed again. */
    fun join() {
        channel.join()
            .receive("ok") { joinedCallbacks.forEach { it() } }
            .receive("error") { fail(ChannelError(ChannelError.Reason.JOIN_REJECTED, it.payloadText())) }
            .receive("timeout") { fail(ChannelError(ChannelError.Reason.JOIN_TIMEOUT, null)) }
    }

    fun leave() {
        channel.leave()
    }

    /** Calls [callback] with the JSON payload of each [event] message. */
    fun on(event: Event, callback: (String) -> Unit) {
        channel.on(event.value) { message -> callback(message.payloadJson) }
    }

    /** Removes every callback for [event]. */
    fun off(event: Event) {
        channel.off(event.value)
    }

    /** Pushes [payload], a JSON object, as [event]. */
    fun push(event: Event, payload: String) {
        channel.push(event.value, parseObject(payload))
    }

    fun addOnJoined(callback: () -> Unit) {
        joinedCallbacks.add(callback)
    }

    fun addOnError(callback: (ChannelError) -> Unit) {
        errorCallbacks.add(callback)
    }

    fun addOnClose(callback: (String) -> Unit) {
        closeCallbacks.add(callback)
    }

    private fun fail(error: ChannelError) = errorCallbacks.forEach { it(error) }

    private fun Message.payloadText(): String? = payloadJson.takeUnless { it.isBlank() || it == "{}" }

    internal companion object {
        // Numbers stay as written (no 5 -> 5.0) when a payload is read into a map and sent again.
        private val gson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create()
        private val objectType = object : TypeToken<Map<String, Any>>() {}.type

        fun parseObject(json: String): Map<String, Any> = gson.fromJson<Map<String, Any>>(json, objectType) ?: emptyMap()
    }
}

class ChannelConfigurationBuilder internal constructor() {
    private var payload: String = "{}"

    /** The join payload, a JSON object. */
    fun payload(json: String) {
        payload = json
    }

    internal fun build(): Map<String, Any> = Channel.parseObject(payload)
}
