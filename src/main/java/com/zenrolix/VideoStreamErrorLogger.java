/*
 * Logs failures of a video stream's event observable at error level under a fixed tag.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

public final class VideoStreamErrorLogger implements Consumer {
    public static final VideoStreamErrorLogger INSTANCE = new VideoStreamErrorLogger();

    public VideoStreamErrorLogger() {
    }

    @Override
    public final void accept(Object p0) {
        // The whole throwable is passed to the logger, so its stack trace is kept. The stream
        // itself is not restarted here.
        Throwable error = (Throwable) p0;
        String tag = "Glia:VideoProvider";
        String message = "Stream event observable failed";
        Logger logger = Logger.INSTANCE;
        logger.e(tag, message, error);
    }
}
