// Plain stand-in for the voice call library (com.twilio.voice), whose native code cannot run
// here: why a call failed.
package com.twilio.voice;

public final class CallException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public CallException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
