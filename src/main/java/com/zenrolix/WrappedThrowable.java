/*
 * Throwable that reports a wrapped throwable's class name and stack trace as its own, followed by
 * its own detail message.
 */
package com.zenrolix;

public final class WrappedThrowable extends Throwable {

    public final Throwable cause;
    public final String detail;

    public WrappedThrowable(Throwable throwable, String detailMessage, Throwable cause) {
        super(detailMessage, cause);
        // This field shadows Throwable's cause; getCause() still returns the third constructor
        // argument, which may differ.
        this.cause = throwable;
        this.detail = detailMessage;
        StackTraceElement[] stackTrace = this.cause.getStackTrace();
        setStackTrace(stackTrace);
    }

    @Override
    public final String toString() {
        String causeString = cause.getClass().getName();
        String message = this.detail;
        // Gives ClassName alone, or ClassName: detail when a detail is present.
        message = message != null ? ": " + message : null;
        return causeString + (message != null ? message : "");
    }

}
