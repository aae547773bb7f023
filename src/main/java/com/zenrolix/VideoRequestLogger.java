/*
 * Shared consumer that logs an info message for each CallState it receives, built from a fixed
 * prefix followed by the state's describe output; a null state throws NullPointerException before
 * anything is logged.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.LogLevel;

import io.reactivex.rxjava3.functions.Consumer;

public final class VideoRequestLogger implements Consumer {
    public static final VideoRequestLogger INSTANCE = new VideoRequestLogger();

    public static void logVideoRequest(CallState callState) {
        callState.getClass();
        String message = "Video connection request received:" + callState.describe();
        message.getClass();
        Logger.INSTANCE.log(LogLevel.INFO, "Glia:MediaManager", message, null);
    }

    @Override
    public final void accept(Object value) {
        logVideoRequest((CallState) value);
    }
}
