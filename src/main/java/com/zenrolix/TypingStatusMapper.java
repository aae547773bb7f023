package com.zenrolix;

import com.zenrolix.androidsdk.chat.OperatorTypingStatus;

import io.reactivex.rxjava3.functions.Function;

/**
 * Maps a Boolean typing flag to an OperatorTypingStatus, through one shared stateless instance.
 */
public final class TypingStatusMapper implements Function {
    public static final TypingStatusMapper instance = new TypingStatusMapper();

    @Override
    public final Object apply(Object state) {
        Boolean typing = (Boolean) state;
        return toTypingStatus(typing);
    }

    public static OperatorTypingStatus toTypingStatus(Boolean state) {
        // The status is a lambda that reads the captured Boolean, so a null flag throws
        // NullPointerException only when the status is queried, not when it is mapped.
        return (OperatorTypingStatus) () -> toBoolean(state);
    }

    public static final boolean toBoolean(Boolean it) {
        return it.booleanValue() == true;
    }
}
