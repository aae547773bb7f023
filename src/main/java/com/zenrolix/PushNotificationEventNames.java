package com.zenrolix;

import com.zenrolix.androidsdk.fcm.PushNotificationType;

import kotlin.NoWhenBranchMatchedException;

/**
 * Maps [PushNotificationType] to event names.
 */
public abstract class PushNotificationEventNames {

    public static final String toEventName(PushNotificationType type) {
        // Looks up the ordinal in SwitchMapHolder; a constant mapped to 0 there throws
        // NoWhenBranchMatchedException.
        switch (SwitchMapHolder.$SwitchMap$com$glia$androidsdk$fcm$PushNotificationType[type.ordinal()]) {
            case 1:
                return "engagement.start";
            case 2:
                return "engagement.end";
            case 3:
                return "engagement.chat.message";
            case 4:
                return "engagement.request.failure";
            case 5:
                return "engagement.transfer";
            // UNKNOWN maps to the literal "UNKNOWN", not to an engagement event name.
            case 6:
                return "UNKNOWN";
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
