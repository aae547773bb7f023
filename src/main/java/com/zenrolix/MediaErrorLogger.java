/*
 * Error consumer for media streams that logs each failure under the Glia:MediaManager tag through
 * MediaManager's companion. The stored manager is not read when logging.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.functions.Consumer;

public final class MediaErrorLogger implements Consumer<Throwable> {
    public final MediaManager mediaManager;

    @Override
    public final void accept(@NonNull Throwable error) {
        MediaManager.Companion.logFailure("Glia:MediaManager", error);
    }

    public MediaErrorLogger(MediaManager mediaManager) {
        this.mediaManager = mediaManager;
    }
}
