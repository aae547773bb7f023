package com.zenrolix;

import androidx.annotation.Nullable;

import com.zenrolix.androidsdk.fcm.PushNotificationType;
import com.google.firebase.messaging.RemoteMessage;

public class PushNotificationData {
    public final PushNotificationType type;
    public final String eventType;

    /**
     * Only type and eventType are kept. The message, event id, dispatch time, undelivered flag and
     * payload objects are accepted but dropped, and either kept field may be null.
     */
    public PushNotificationData(@Nullable RemoteMessage message,
                                @Nullable PushNotificationType type,
                                @Nullable String eventType,
                                @Nullable String eventId,
                                @Nullable String dispatchedAt,
                                @Nullable Boolean undeliveredMessages,
                                @Nullable PushChatMessage chatMessage,
                                @Nullable PushEngagement engagement,
                                @Nullable PushEngagementRequest engagementRequest) {
        this.type = type;
        this.eventType = eventType;
    }
}
