package com.zenrolix;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

/**
 * Fallback for a failed video connection. It logs the error through MediaManager's failure logger
 * and continues with one emission of the handler's mediaState.
 */
public final class VideoConnectionFallback implements Function {
    public final MediaManager handler;

    public VideoConnectionFallback(MediaManager handler) {
        this.handler = handler;
    }

    @Override
    public final Object apply(Object item) {
        Throwable error = (Throwable) item;
        MediaManager.Companion.logFailure("Failed to establish video connection", error);
        // mediaState is read when the error arrives, so the state at failure time is emitted, not
        // the state at subscription.
        return Observable.just(handler.mediaState);
    }
}
