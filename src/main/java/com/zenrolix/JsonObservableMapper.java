/*
 * Turns one JSON payload into an Observable that emits it only if QueueExistsPredicate accepts it
 * and maps it through JsonToQueueMapper. If either step throws, QueueErrorHandler takes over,
 * reports the failure and ends the stream empty.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.GliaException;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

import java.util.function.Consumer;

import org.json.JSONObject;

public final class JsonObservableMapper implements Function<JSONObject, Observable<Object>> {
    public final ChannelQueueHub queue;
    /**
     * Raw Consumer type, though the constructor only accepts a Consumer of GliaException.
     */
    public final Consumer onError;

    public JsonObservableMapper(ChannelQueueHub queue, Consumer<GliaException> onError) {
        this.queue = queue;
        this.onError = onError;
    }

    @Override
    public final Observable<Object> apply(JSONObject payload) {
        Observable payloadObservable = Observable.just(payload);
       return payloadObservable
                .filter(new QueueExistsPredicate(queue))
                .map(JsonToQueueMapper.instance)
                .onErrorResumeNext(new QueueErrorHandler(queue, onError));
    }
}
