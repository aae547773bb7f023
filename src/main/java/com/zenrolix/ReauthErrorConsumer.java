/*
 * Handles a failed visitor reauthentication. It clears stored authentication, records a warning in
 * both telemetry and the SDK log, then passes the error to the integrator's callback.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import com.zenrolix.androidsdk.Glia;
import com.zenrolix.androidsdk.LogLevel;
import com.zenrolix.androidsdk.RequestCallback;
import com.zenrolix.telemetry_lib.GliaLogger;
import com.zenrolix.telemetry_lib.LogEvents;

import io.reactivex.rxjava3.functions.Consumer;

public final class ReauthErrorConsumer implements Consumer<Throwable> {
    public final VisitorChatController manager;
    public final RequestCallback callback;

    public ReauthErrorConsumer(VisitorChatController manager, RequestCallback<Void> callback) {
        this.manager = manager;
        this.callback = callback;
    }

    public final void handleFailure(@NonNull Throwable error) {
        // Clearing comes first, so clearAuthentication has already run by the time the callback is
        // invoked.
        Glia.clearAuthentication();
        GliaLogger.w(LogEvents.VISITOR_REAUTHENTICATING, "Failed to reauthenticate, details: " + error.getMessage());
        String tag = ClassNames.getClassTag(manager);
        String message = "Failed to renew authenticated visitor: " + error.getMessage();
        Logger.INSTANCE.log(LogLevel.WARN, tag, message, null);
        // The callback gets a null result and the converted error. Exceptions it throws are caught
        // and logged inside CallbackUtils.
        CallbackUtils.notifyCallbackThrowable(callback, error);
    }

    @Override
    public final void accept(@NonNull Throwable error) {
        handleFailure(error);
    }
}
