package com.zenrolix;

import com.zenrolix.androidsdk.LogLevel;
import com.zenrolix.telemetry_lib.GliaLogger;
import com.zenrolix.telemetry_lib.LogEvents;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Error consumer for a failed unsubscribe from secure conversations push notifications, tagged
 * with the owner's class name.
 */
public final class PushUnsubscribeErrorHandler implements Consumer {
    public final SecureConversationsPushManager owner;

    public PushUnsubscribeErrorHandler(SecureConversationsPushManager owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object item) {
        Throwable error = (Throwable) item;
        String tag = ClassNames.getClassTag(owner);
        // The local log line is INFO level and carries no Throwable. Only the telemetry event
        // under PUSH_NOTIFICATIONS_UNSUBSCRIBED carries the error, with the same message text.
        Logger.INSTANCE.log(LogLevel.INFO, tag, "Failed to unsubscribe from secure conversations push notifications", null);
        GliaLogger.e(LogEvents.PUSH_NOTIFICATIONS_UNSUBSCRIBED, "Failed to unsubscribe from secure conversations push notifications", error);
    }
}
