/*
 * Shared RxJava error consumer that reports a failed access token load as a telemetry warning,
 * with the throwable attached.
 */
package com.zenrolix;

import com.zenrolix.telemetry_lib.GliaLogger;
import com.zenrolix.telemetry_lib.LogEvents;

import io.reactivex.rxjava3.functions.Consumer;

public final class AccessTokenErrorLogger implements Consumer<Throwable> {

    public static final AccessTokenErrorLogger instance = new AccessTokenErrorLogger();

    @Override
    public void accept(Throwable error) {
        GliaLogger.w(LogEvents.CORE_SDK_ACCESS_TOKEN_LOADING, "Failed to get access token", error);
    }
}
