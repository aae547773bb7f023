package com.zenrolix;

import androidx.annotation.Nullable;

import com.zenrolix.androidsdk.fcm.PushNotificationType;
import com.google.firebase.messaging.RemoteMessage;

public class PushNotificationData {
    public final PushNotificationType type;
    public final String text;

    /**
     * Only type and text are kept. The message, title, sound, silent flag and payload objects are
     * accepted but dropped, and either kept field may be null.
     */
    public PushNotificationData(@Nullable RemoteMessage message,
                                @Nullable PushNotificationType type,
                                @Nullable String text,
                                @Nullable String title,
                                @Nullable String sound,
                                @Nullable Boolean silent,
                                @Nullable PushChatMessage chatMessage,
                                @Nullable PushEngagement engagement,
                                @Nullable PushEngagementRequest engagementRequest) {
        this.type = type;
        this.text = text;
    }
}
