/*
 * Error consumer that logs a WARN line tagged with the VisitorChatController's class tag and gives
 * the Throwable's message as the reason visitor creation failed.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.LogLevel;

import io.reactivex.rxjava3.functions.Consumer;

public final class VisitorCreationFailureLogger implements Consumer {
    public final VisitorChatController owner;

    public VisitorCreationFailureLogger(VisitorChatController visitorTokenManager) {
        this.owner = visitorTokenManager;
    }

    public final void logFailure(Throwable th) {
        th.getClass();
        Logger logger = Logger.INSTANCE;
        LogLevel logLevel = LogLevel.WARN;
        String logTag = ClassNames.getClassTag(this.owner);
        // A Throwable with no message produces the text "reason: null".
        String logMessage = "Failed to create visitor, reason: " + th.getMessage();
        logger.log(logLevel, logTag, logMessage, null);
    }

    @Override
    public final void accept(Object obj) {
        // The cast fails with ClassCastException on a non-Throwable value.
        logFailure((Throwable) obj);
    }
}
