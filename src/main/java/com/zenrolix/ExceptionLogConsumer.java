/*
 * Logs errors from a stream under a tag derived from the flags service.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

public final class ExceptionLogConsumer implements Consumer {
    public final FlagsService receiver;

    public ExceptionLogConsumer(FlagsService flagsService) {
        this.receiver = flagsService;
    }

    @Override
    public final void accept(Object p0) {
        Throwable error = (Throwable) p0;
        String message = error.getMessage();
        // An error without a message is not logged at all, so such failures pass silently here.
        if (message != null) {
            String tag = ClassNames.getClassTag(this.receiver);
            Logger.INSTANCE.e(tag, message, error);
        }
    }
}
