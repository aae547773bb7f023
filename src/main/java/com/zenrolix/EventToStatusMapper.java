package com.zenrolix;

import com.zenrolix.androidsdk.comms.Media;

import io.reactivex.rxjava3.functions.Function;

public final class EventToStatusMapper implements Function {
    public static final EventToStatusMapper INSTANCE = new EventToStatusMapper();

    /**
     * Maps disconnected, unmuted and muted to DISCONNECTED, PLAYING and PAUSED. Any other string
     * throws IllegalStateException; null throws NullPointerException.
     */
    public static Media.Status toStatus(String str2) {
        // Each hash case is confirmed with equals, so a collision falls through to the exception.
        switch (str2.hashCode()) {
            case -1381388741:
                if (str2.equals("disconnected")) {
                    return Media.Status.DISCONNECTED;
                }
                break;
            case -282781070:
                if (str2.equals("unmuted")) {
                    return Media.Status.PLAYING;
                }
                break;
            case 104264043:
                if (str2.equals("muted")) {
                    return Media.Status.PAUSED;
                }
                break;
            default:
                break;
        }
        throw new IllegalStateException("Unsupported event type: " + str2);
    }

    @Override
    public final Object apply(Object str) {
        return toStatus((String) str);
    }
}
