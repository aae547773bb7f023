package com.zenrolix;

import com.zenrolix.telemetry_lib.GliaLogger;
import com.zenrolix.telemetry_lib.LogEvents;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Error consumer for a failed subscribe to secure conversations push notifications. It logs the
 * failure with its Throwable through Logger, under the owner's class tag. It also reports the same
 * message and Throwable as a telemetry error event under PUSH_NOTIFICATIONS_SUBSCRIBED.
 */
public final class PushSubscribeErrorHandler implements Consumer {
    public final SecureConversationsPushManager owner;

    public PushSubscribeErrorHandler(SecureConversationsPushManager owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object item) {
        Throwable error = (Throwable) item;
        String tag = ClassNames.getClassTag(owner);
        String message = "Cannot subscribe to secure conversations push notifications";
        Logger.INSTANCE.log(tag, message, error);
        GliaLogger.e(LogEvents.PUSH_NOTIFICATIONS_SUBSCRIBED, message, error);
    }
}
