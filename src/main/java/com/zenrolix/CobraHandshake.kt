/*
 * Runs a ready/confirm handshake on each WebView messenger from the input stream, then switches to
 * the session's visitor-screen-video events. For every messenger it sends a ready message carrying
 * readyPayload, then listens for confirms and also for ready messages from the other side, which
 * are passed to AreYouReadyConfirmer. Each handshake emission is logged and replaced by the
 * session's wrapped events mapped through MedraReadyFunction.
 */
package com.zenrolix

import com.zenrolix.androidsdk.LogLevel
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import org.json.JSONObject
import java.util.UUID

internal class CobraHandshake @JvmOverloads constructor(
    messenger: Observable<WebViewMessenger>,
    private val session: MedraConnector,
    connectionId: String = UUID.randomUUID().toString(),
) {
    @JvmField internal val events: Observable<CommunicationController>
    /**
     * Sent with each ready message; connection_id is a fresh random UUID unless one is passed.
     */
    @JvmField internal val readyPayload = JSONObject()
        .put("carrier", "medra-video")
        .put("namespace", "visitor-screen-video")
        .put("connection_id", connectionId)

    object HandshakeLogger : Consumer<WebViewMessenger> {
        override fun accept(ignored: WebViewMessenger) {
            Logger.instance.log(LogLevel.INFO, "Glia:Cobra", "Cobra handshake complete", null)
        }
    }
    /**
     * The ready message is sent only on subscription, and confirms are observed only after the
     * send completes.
     */
    fun handshake(messenger: WebViewMessenger): Observable<WebViewMessenger> {
        val readyEvent =
            Completable.fromAction { sendReady(messenger, this) }
        val awaitConfirm = messenger.observe("participant-waiter:cobra:are_you_ready:confirm", false).doOnNext(HandshakeAutoconfirmLogger.INSTANCE).map(JsonValueFunction(messenger)).distinctUntilChanged()
        return readyEvent.andThen(awaitConfirm)
    }
    companion object {
        private fun sendReady(messenger: WebViewMessenger, caller: CobraHandshake) {
            messenger.sendMessage("participant-waiter:cobra:are_you_ready:ready", caller.readyPayload, null)
        }
    }
    init {
        // switchMap abandons the previous messenger's handshake whenever a new messenger arrives.
        val replayOnAutoconfirm = messenger.switchMap { current ->
            val handshakeEvents = handshake(current)
            val confirmReady = current.observe(
                "participant-waiter:cobra:are_you_ready:ready",
                false
            )
            val confirmations = confirmReady.doOnNext(AreYouReadyConfirmer(current, this)).doOnNext(HandshakeAutoconfirmLogger2.instance).map(JsonValueFunction(current)).distinctUntilChanged()
            handshakeEvents.mergeWith(confirmations).distinctUntilChanged()
        }.doOnNext(HandshakeLogger).switchMap { i ->
            session.wrappedEvents.switchMap(
                MedraReadyFunction(session, "visitor-screen-video")
            ) as Observable<CommunicationController>
        }
        events = replayOnAutoconfirm
    }
}
