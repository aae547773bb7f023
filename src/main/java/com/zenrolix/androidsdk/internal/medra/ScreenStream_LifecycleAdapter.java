/*
 * Routes process lifecycle events to a ScreenStream: ON_START calls onMoveToForeground, ON_STOP
 * calls onMoveToBackground, and every other event does nothing.
 */
package com.zenrolix.androidsdk.internal.medra;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ScreenStream_LifecycleAdapter implements GeneratedAdapter {
    final ScreenStream screenStream;

    ScreenStream_LifecycleAdapter(ScreenStream screenStream) {
        this.screenStream = screenStream;
    }

    @Override
    public void callMethods(LifecycleOwner lifecycleOwner, Lifecycle.Event event, boolean onAny, MethodCallsLogger methodCallsLogger) {
        boolean hasLogger = methodCallsLogger != null;
        // Calls made for the any-event pass return at once, because neither handler is bound to
        // every event.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // With no logger the handler always runs; with one, it runs only when approveCall
            // returns true for this handler name and the value 1.
            if (!hasLogger || methodCallsLogger.approveCall("onMoveToForeground", 1)) {
                this.screenStream.onMoveToForeground();
                return;
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || methodCallsLogger.approveCall("onMoveToBackground", 1)) {
                this.screenStream.onMoveToBackground();
            }
        }
    }
}
