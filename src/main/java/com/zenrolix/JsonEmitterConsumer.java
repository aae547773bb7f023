/*
 * Bridges one stream into an Observable being created: each received JSONObject is pushed
 * unchanged to the held ObservableEmitter via onNext, after a null check.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.functions.Consumer;

import org.json.JSONObject;

public final class JsonEmitterConsumer implements Consumer {
    public final ObservableEmitter emitter;

    public JsonEmitterConsumer(ObservableEmitter<JSONObject> observableEmitter) {
        this.emitter = observableEmitter;
    }

    @Override
    public final void accept(Object obj) {
        JSONObject json = (JSONObject) obj;
        json.getClass();
        this.emitter.onNext(json);
    }
}
