// Replacement of the maker's Phoenix channels client (no registry serves it), written from the
// SDK's calls; the socket of org.phoenixframework does the work and reconnects on its own.
package com.zenrolix.phoenix.channels.client.socket

import com.zenrolix.phoenix.channels.client.channel.Channel
import com.zenrolix.phoenix.channels.client.channel.ChannelConfigurationBuilder
import com.zenrolix.phoenix.channels.client.data.Topic
import com.zenrolix.phoenix.channels.client.error.SocketError
import com.zenrolix.phoenix.channels.client.socket.configuration.SocketConfiguration

class Socket internal constructor(val configuration: SocketConfiguration) {
    private val socket = org.phoenixframework.Socket(configuration.endpoint, {
        @Suppress("UNCHECKED_CAST")
        configuration.params().filterValues { it != null } as Map<String, Any>
    })

    /** True after a failure until the socket opens again: later failures are failed reconnects. */
    @Volatile
    private var failing = false

    init {
        socket.onOpen { failing = false }
    }

    fun isConnected(): Boolean = socket.isConnected

    fun connect() {
        failing = false
        socket.connect()
    }

    fun disconnect() = socket.disconnect()

    fun onOpen(callback: () -> Unit) {
        socket.onOpen(callback)
    }

    fun onClose(callback: () -> Unit) {
        socket.onClose(callback)
    }

    fun onError(callback: (SocketError) -> Unit) {
        socket.onError { throwable, _ ->
            val reason = if (failing) SocketError.Reason.FAILED_TO_RECONNECT else SocketError.Reason.CONNECTION_ERROR
            failing = true
            callback(SocketError(reason, throwable.message ?: throwable.toString()))
        }
    }

    /** A channel on [topic], joined with the payload that [configure] sets. */
    fun channel(topic: Topic, configure: ChannelConfigurationBuilder.() -> Unit): Channel {
        val payload = ChannelConfigurationBuilder().apply(configure).build()
        return Channel(socket.channel(topic.value, payload), socket)
    }
}
