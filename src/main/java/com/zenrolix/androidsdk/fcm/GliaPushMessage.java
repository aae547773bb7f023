/*
 * Describes a push message by its kind and by whether the notification was received or opened.
 */
package com.zenrolix.androidsdk.fcm;

import androidx.annotation.NonNull;

public interface GliaPushMessage {

    enum PushType {
        CHAT_MESSAGE, QUEUED_MESSAGE, SECURE_CONVERSATION, UNIDENTIFIED
    }

    enum Action {
        NOTIFICATION_RECEIVED, NOTIFICATION_OPENED;
    }

    @NonNull
    PushType getType();

    @NonNull
    Action getAction();
}
