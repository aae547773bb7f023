/*
 * Answers each incoming JSON message by sending "participant-waiter:cobra:are_you_ready:confirm"
 * through the WebViewMessenger, with the participant's readyPayload as its body.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

import org.json.JSONObject;

public final class AreYouReadyConfirmer implements Consumer {
    public final WebViewMessenger client;
    public final CobraHandshake participant;

    public AreYouReadyConfirmer(WebViewMessenger client, CobraHandshake participant) {
        this.client = client;
        this.participant = participant;
    }

    @Override
    public final void accept(Object item) {
        JSONObject message = (JSONObject) item;
        // The received message is only cast and never read, so every item triggers the same
        // confirm send.
        client.sendMessage("participant-waiter:cobra:are_you_ready:confirm", participant.readyPayload, null);
    }
}
