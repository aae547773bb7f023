/*
 * RxJava error-recovery function: it logs the failure as an audio connection error and replaces it
 * with a Single of an empty Optional, so the stream goes on without a connection.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;

import java.util.Optional;

public final class AudioConnectionErrorHandler implements Function {
    public final MediaManager logger;

    public AudioConnectionErrorHandler(MediaManager logger) {
        this.logger = logger;
    }

    @NonNull
    @Override
    public Object apply(@NonNull Object error) {
        MediaManager.Companion.logFailure("Failed to establish audio connection", (Throwable) error);
        return Single.just(Optional.empty());
    }
}
