/*
 * Logs a warning when fetching a site token fails, using the token store's class tag and the error
 * message; the throwable is not attached, so no stack trace is logged.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.LogLevel;

import io.reactivex.rxjava3.functions.Consumer;

public final class SiteTokenErrorLogger implements Consumer<Throwable> {
    public final VisitorChatController tokenStore;

    public SiteTokenErrorLogger(VisitorChatController tokenStore) {
        this.tokenStore = tokenStore;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Throwable it) {
        String tag = ClassNames.getClassTag(this.tokenStore);
        String message = "Failed to get site token: " + it.getMessage();
        Logger.instance.log(LogLevel.WARN, tag, message, null);
    }
}
