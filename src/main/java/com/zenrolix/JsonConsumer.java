/*
 * Consumer that casts each emitted item to a JSONObject and passes it to the held JsonCallback's
 * onResult; any other item type throws ClassCastException.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.functions.Consumer;

import org.json.JSONObject;

public final class JsonConsumer implements Consumer {
    public final JsonCallback handler;

    public JsonConsumer(JsonCallback handler) {
        this.handler = handler;
    }

    @Override
    public void accept(@NonNull Object message) {
        JSONObject jsonMessage = (JSONObject) message;
        this.handler.onResult(jsonMessage);
    }
}
