/*
 * Turns one named socket event into a channel of JSON payloads. A listener forwards each payload
 * to the producer scope, which then suspends until the channel closes; closing removes the
 * listener and, when the flag is set, leaves the socket.
 */
package com.zenrolix

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import org.json.JSONObject

internal class ChannelProducerLambda(
    val phoenixChannel: BaseJsBridge,
    val eventName: String,
    val disposeChannelOnDispose: Boolean
) : suspend (ProducerScope<JSONObject>) -> Unit {
    override suspend fun invoke(producerScope: ProducerScope<JSONObject>) {
        val socket = phoenixChannel.socket
        // trySend does not suspend, so a payload is dropped when the channel is full or already
        // closed.
        socket.addListener({ jsonObject: JSONObject ->
            producerScope.trySend(jsonObject)
        }, eventName)
        producerScope.awaitClose {
            socket.removeListener(eventName)
            if (disposeChannelOnDispose) {
                logTag(producerScope)
                val message = "Leaving channel on dispose: eventName=$eventName"
                socket.leave()
            }
        }
    }
}
