/*
 * Bridges the listener-based SocketEmitter to an Observable of JSON payloads for one event,
 * registering on subscribe and unregistering on dispose.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.Observable;

import org.json.JSONObject;

public class JsonObservables {
    public static Observable<JSONObject> observeJson(final SocketEmitter emitter, final String event) {
        return Observable.create(sink -> {
            final JsonCallback jsonCallback = new JsonCallback() {
                @Override
                public void onResult(JSONObject payload) {
                    // A null payload becomes an empty JSONObject, since RxJava 3 rejects null
                    // items.
                    sink.onNext(payload == null ? new JSONObject() : payload);
                }
            };
            emitter.addListener(event, jsonCallback);
            // Removes the same callback instance that was added.
            sink.setCancellable(() -> emitter.removeListener(event, jsonCallback));
        });
    }
}
