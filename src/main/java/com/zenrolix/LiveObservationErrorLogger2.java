/*
 * Shared Consumer that logs errors from the paused/resumed state observable as warnings under a
 * live-observation tag.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.LogLevel;

import io.reactivex.rxjava3.functions.Consumer;

public final class LiveObservationErrorLogger2 implements Consumer<Throwable> {
    public static final LiveObservationErrorLogger2 instance = new LiveObservationErrorLogger2();
    
    public static void logError(Throwable error) {
        // The error appears only in the message text, since null is passed where a throwable could
        // be attached.
        Logger.INSTANCE.log(LogLevel.WARN, "Glia:LiveObservation", "Error in pausedResumedStateObservable: " + error, null);
    }

    @Override
    public final void accept(Throwable error) {
        logError(error);
    }
}
