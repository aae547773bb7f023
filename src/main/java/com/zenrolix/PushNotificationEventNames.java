/*
 * Maps each push notification type to the event name used for it.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.fcm.PushNotificationType;

import kotlin.NoWhenBranchMatchedException;

/**
 * Maps [PushNotificationType] to event names.
 */
public abstract class PushNotificationEventNames {

    public static final String toEventName(PushNotificationType type) {
        // A constant without a name here throws NoWhenBranchMatchedException.
        switch (type) {
            case START:
                return "engagement.start";
            case END:
                return "engagement.end";
            case MESSAGE:
                return "engagement.chat.message";
            case FAILED:
                return "engagement.request.failure";
            case TRANSFER:
                return "engagement.transfer";
            case UNKNOWN:
                return "UNKNOWN";
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
