/*
 * Rx error consumer that logs each failure under the fixed "Glia:MediaManager" tag through the
 * companion's logFailure, without rethrowing it.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

public final class MediaManagerErrorLogger implements Consumer<Throwable> {
    public final MediaManager logger;

    public MediaManagerErrorLogger(MediaManager mediaManager) {
        this.logger = mediaManager;
    }

    @Override
    public final void accept(Throwable t) {
        MediaManager.Companion.logFailure("Glia:MediaManager", t);
    }
}
