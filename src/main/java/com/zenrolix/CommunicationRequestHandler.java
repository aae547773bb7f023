/*
 * Turns each incoming communication offer into a CallState that carries an accept action and a
 * decline action, and publishes it on the controller's subject. Accepting is lazy: the Observable
 * it returns, once subscribed, listens to the controller's incoming communications and sends the
 * accept message. On the first incoming communication it starts the communication and runs the
 * state handler and the disconnect handler on each emission. Declining logs the decision and sends
 * a decline message right away.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.LogLevel;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.functions.Consumer;

public final class CommunicationRequestHandler implements Consumer<OfferRequestMessage> {
    public final CommunicationController connection;

    public CommunicationRequestHandler(CommunicationController connection) {
        this.connection = connection;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public void accept(final OfferRequestMessage request) {
        ObservableFactory acceptAction;
        final double communicationRequestId = request.id;
        CommunicationController communicationController = this.connection;
        // The gain factory is given only when the caller accepts, so the content of the accept
        // message is built then, not when the offer arrives.
        acceptAction = gainFactory -> acceptRequest(communicationController, communicationRequestId, request, gainFactory);
        this.connection.subject.onNext(new CallState(request, acceptAction, () -> declineRequest(communicationController, communicationRequestId)));
    }

    // Forwards the connection's communications to the emitter, then sends the accept message.
    public static void emitAcceptRequest(CommunicationController connection, GainFactory gainFactory, double communicationRequestId, ObservableEmitter emitter) {
        // Subscribing before the accept message is sent means a communication that arrives just
        // after acceptance is already being listened for.
        emitter.setDisposable(connection.incomingCommunications.subscribe(emitter::onNext, emitter::onError, emitter::onComplete));
        ConnectionChannel channel = connection.channel;
        CommunicationAcceptedMessage acceptRequest = gainFactory.createFromLevel(communicationRequestId);
        channel.emit("medra-accept-communication", JsonConverter.toJsonObject(acceptRequest));
    }

    public static Observable acceptRequest(CommunicationController connection, double communicationRequestId, OfferRequestMessage request, GainFactory gainFactory) {
        // Observable.create defers the work, so the accept message is sent once per subscription
        // and not when this method returns.
        Observable acceptance = Observable.create(emitter -> emitAcceptRequest(connection, gainFactory, communicationRequestId, emitter));
        // take(1) keeps only the first incoming communication and then disposes the listener;
        // switchMap replaces it with the stream of the started communication.
        return acceptance.take(1L).switchMap(confirm -> CommunicationController.startCommunication(connection, request, gainFactory)).doOnNext(new ConnectionStateHandler(connection)).doOnNext(new DisconnectSubscriber(connection));
    }

    public static void declineRequest(CommunicationController connection, double communicationRequestId) {
        Logger.instance.log(LogLevel.INFO, "Glia:Medra:Connection", "Communication request declined", null);
        ConnectionChannel channel = connection.channel;
        final DeclineRequest declineMessage = new DeclineRequest(communicationRequestId);
        channel.emit("medra-decline-communication", JsonConverter.toJsonObject(declineMessage));
    }
}
