/*
 * Describes a file shared in an engagement, with an id, a flag for whether a security scan is
 * required, and typed event subscription. Events provides the scan result descriptor. Callers pass
 * it to on with a handler and to an off overload to unregister, and the handler's type matches the
 * descriptor's parameter.
 */
package com.zenrolix.androidsdk.engagement;

import com.zenrolix.FileScanResultEvent;
import com.zenrolix.RetainedAtRuntime;
import com.google.gson.annotations.SerializedName;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

public interface EngagementFile {

    enum ScanResult {
        @SerializedName("clean")
        CLEAN,
        @SerializedName("infected")
        INFECTED,
        @RetainedAtRuntime
        UNKNOWN
    }

    interface FileEvent<T> {
        @NotNull
        String getName();

        @NotNull
        Class getType();
    }

    final class Events {
        private Events() {
        }

        public static final FileScanResultEvent SCAN_RESULT = new FileScanResultEvent();
    }

    String getId();

    boolean isSecurityScanRequired();

    <T> void on(FileEvent<T> fileEvent, Consumer<T> handler);

    <T> void off(FileEvent<T> fileEvent, Consumer<T> handler);

    <T> void off(@NotNull FileEvent<T> fileEvent);
}
