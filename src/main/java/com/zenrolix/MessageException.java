/*
 * Unchecked exception that keeps its message in its own field and returns it from getMessage.
 */
package com.zenrolix;

import org.jetbrains.annotations.NotNull;

public final class MessageException extends RuntimeException {
    public final String message;

    public MessageException(@NotNull String message) {
        super(message);
        // A null message throws NullPointerException here, after super, because Java requires the
        // super call to run first.
        message.getClass();
        this.message = message;
    }

    @Override
    public final String getMessage() {
        return this.message;
    }
}
