package com.zenrolix;

import com.zenrolix.androidsdk.LogLevel;

import io.reactivex.rxjava3.functions.Consumer;

public final class LiveObservationAcceptLogger implements Consumer {
    public static final LiveObservationAcceptLogger INSTANCE = new LiveObservationAcceptLogger();

    public LiveObservationAcceptLogger() {
    }

    @Override
    public final void accept(Object p0) {
        // Logs at INFO with no extra parameters; the emitted value is ignored, so every acceptance logs
        // the same line.
        Logger.INSTANCE.log(LogLevel.INFO, "Glia:LiveObservation", "Live Observation request accepted", null);
    }
}
