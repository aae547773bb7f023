/*
 * Reacts to an accepted communication message for one offer request. It sends a confirm event
 * carrying the request's id over the controller's channel. It then publishes a new CallState,
 * built from the same request and factory, into the controller's subject. Because of this order,
 * listeners see the call state only after the confirmation has been sent.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.subjects.Subject;

import org.json.JSONException;
import org.json.JSONObject;

public final class CommunicationConfirmConsumer implements Consumer {
    public final CommunicationController session;
    public final OfferRequestMessage request;
    public final ObservableFactory listener;

    public CommunicationConfirmConsumer(CommunicationController controller, OfferRequestMessage request, ObservableFactory observableFactory) {
        this.session = controller;
        this.request = request;
        this.listener = observableFactory;
    }

    /**
     * Callback given to each CallState built here; it does nothing when invoked.
     */
    public static final void doNothing() {
    }

    public final void handleConfirm(CommunicationAcceptedMessage confirm) throws JSONException {
        confirm.getClass();
        JSONObject json = new JSONObject();
        double id = this.request.id;
        json.put("id", id);
        this.session.channel.emit("medra-confirm-communication-request", json);
        Subject publishSubject = this.session.subject;
        CallState state = new CallState(this.request, this.listener, CommunicationConfirmConsumer::doNothing);
        publishSubject.onNext(state);
    }

    @Override
    public final void accept(Object obj) throws JSONException {
        CommunicationAcceptedMessage confirm = (CommunicationAcceptedMessage) obj;
        this.handleConfirm(confirm);
    }
}
