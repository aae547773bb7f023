/*
 * Stateless error consumer that reports a failure to track media state as an uncategorized core
 * telemetry error, passing the throwable along.
 */
package com.zenrolix;

import com.zenrolix.telemetry_lib.GliaLogger;
import com.zenrolix.telemetry_lib.LogEvents;

import io.reactivex.rxjava3.functions.Consumer;

public final class TelemetryErrorLogger implements Consumer {
    public static final TelemetryErrorLogger instance = new TelemetryErrorLogger();

    @Override
    public final void accept(Object value) {
        GliaLogger.e(LogEvents.CORE_SDK_UNCATEGORIZED, "Error monitoring telemetry: failed to track media state", (Throwable) value);
    }
}
