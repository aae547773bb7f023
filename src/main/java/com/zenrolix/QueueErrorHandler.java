/*
 * Recovery step for a queue-state stream: on any error it logs the throwable, reports a fixed
 * message through the error consumer, and swaps the failed stream for an empty one.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.GliaException;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

import java.util.function.Consumer;

import org.json.JSONObject;

public final class QueueErrorHandler implements Function<Throwable, ObservableSource<JSONObject>> {
    public final ChannelQueueHub queue;
    public final Consumer onError;

    public QueueErrorHandler(ChannelQueueHub queue, Consumer<GliaException> onError) {
        this.queue = queue;
        this.onError = onError;
    }

    @Override
    public final ObservableSource<JSONObject> apply(Throwable e) {
        Logger.INSTANCE.log(ChannelQueueHub.TAG, "Error listening for Queue state updates", e);
        ChannelQueueHub.notifyError("Error listening for Queue state updates", onError);
        // An empty source completes downstream instead of passing the error on, so subscribers see
        // completion rather than onError.
        return Observable.empty();
    }
}
