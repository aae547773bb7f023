/*
 * Forwards each Throwable it receives to the held ObservableEmitter as onError. The first error
 * ends the stream that the emitter feeds, and that stream's observers receive it as their own
 * error.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.functions.Consumer;

import org.json.JSONObject;

public final class ErrorForwarder2 implements Consumer {
    public final ObservableEmitter emitter;

    public ErrorForwarder2(ObservableEmitter<JSONObject> emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void accept(Object item) {
        Throwable error = (Throwable) item;
        emitter.onError(error);
    }
}
