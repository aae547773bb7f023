/*
 * Unchecked exception that carries a MedraExceptionReason beside its message; toString renders
 * both together.
 */
package com.zenrolix;

public class MedraException extends RuntimeException {
    public enum MedraExceptionReason {
        PERMISSIONS_DENIED,
        INTERNAL_ERROR,
        INVALID_INPUT,
        NETWORK_TIMEOUT
    }

    public final MedraExceptionReason reason;

    public MedraException(String message, MedraExceptionReason reason) {
        super(message);
        this.reason = reason;
    }

    @Override
    public final String toString() {
        // No space follows the colon, so message "x" with INVALID_INPUT gives "MedraException:x,
        // cause: INVALID_INPUT"; a null reason throws NullPointerException here.
        StringBuilder baseSb = new StringBuilder("MedraException:");
        baseSb.append(getMessage());
        return baseSb
                .append(", cause: ")
                .append(this.reason.toString())
                .toString();
    }
}
