package com.zenrolix;

import com.zenrolix.androidsdk.LogLevel;

import io.reactivex.rxjava3.functions.Consumer;

public final class LiveObservationAcceptLogger implements Consumer {
    public static final LiveObservationAcceptLogger INSTANCE = new LiveObservationAcceptLogger();

    public LiveObservationAcceptLogger() {
    }

    @Override
    public final void accept(Object p0) {
        Logger logger = Logger.INSTANCE;
        LogLevel level = LogLevel.INFO;
        String tag = "Glia:LiveObservation";
        String message = "Live Observation request accepted";
        // Logs at INFO with no extra parameters; the emitted value is ignored, so every acceptance logs
        // the same line.
        logger.log(level, tag, message, null);
    }
}
