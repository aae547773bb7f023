/*
 * Wraps an EngagementChannel so that named channel events can be consumed as an RxJava Observable
 * or, through subscribeFlow, as a coroutine Flow. Subscribing registers a listener for the event
 * name. Disposing removes that listener and, for user-triggered observations, also leaves the
 * channel. Equality rests on a random per-instance id, so two bridges over the same socket are
 * never equal.
 */
package com.zenrolix

import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import org.json.JSONObject
import java.util.UUID

open class BaseJsBridge(
    @JvmField val socket: EngagementChannel,
) {

    private val uniqueLocalId = UUID.randomUUID().toString()

    @JvmField
    val pushFunction: (String, JSONObject) -> Unit = socket::send

    fun observe(eventName: String, isUserTriggered: Boolean): Observable<JSONObject> {
        return Observable.create { emitter ->

            fun emitJson(json: JSONObject) {
                // Skips events that arrive after disposal, so onNext is never called on a disposed
                // emitter.
                if (!emitter.isDisposed) emitter.onNext(json)
            }

            fun unsubscribe() {
                socket.removeListener(eventName)
                if (isUserTriggered) {
                    // Tag and message are built but not logged
                    getClassTag()
                    val message = "Leaving channel on dispose: eventName=$eventName"
                    socket.leave()
                }
            }

            socket.addListener(
                { emitJson(it) },
                eventName,
            )

            // Runs when the subscriber disposes; without it the listener would stay registered on
            // the socket.
            emitter.setCancellable(::unsubscribe)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BaseJsBridge) return false

        if (uniqueLocalId != other.uniqueLocalId) return false

        return true
    }

    override fun hashCode(): Int {
        return uniqueLocalId.hashCode()
    }

    override fun toString(): String =
        "InternalPhoenixChannel(uniqueLocalId='$uniqueLocalId')"
}

internal fun BaseJsBridge.subscribeFlow(eventName: String): Flow<JSONObject> =
    callbackFlow {
        // Passes false, so closing the flow removes the listener but never leaves the channel.
        val disposable = observe(eventName, false).subscribe { trySend(it) }

        awaitClose {
            disposable.dispose()
        }
    }
