/*
 * Maps conference event names to media statuses: muted maps to PAUSED, unmuted to PLAYING and
 * disconnected to DISCONNECTED. Any other name throws IllegalStateException.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.comms.Media;

import io.reactivex.rxjava3.functions.Function;

public final class EventToStatusMapper implements Function {
    public static final EventToStatusMapper INSTANCE = new EventToStatusMapper();

    public static Media.Status toStatus(String eventName) {
        // The switch on hashCode only narrows the choice. The equals check confirms the name, so a
        // different string with the same hash falls through to the exception.
        switch (eventName.hashCode()) {
            case -1381388741:
                if (eventName.equals("disconnected")) {
                    return Media.Status.DISCONNECTED;
                }
                break;
            case -282781070:
                if (eventName.equals("unmuted")) {
                    return Media.Status.PLAYING;
                }
                break;
            case 104264043:
                if (eventName.equals("muted")) {
                    return Media.Status.PAUSED;
                }
                break;
            default:
                break;
        }
        throw new IllegalStateException("Unsupported event type: " + eventName);
    }

    @Override
    public final Object apply(Object str) {
        return toStatus((String) str);
    }
}
