/*
 * Push notification event descriptor that pairs the fixed name "push-notification-fcm-message"
 * with the GliaPushMessage class as its payload type.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import com.zenrolix.androidsdk.fcm.GliaPushMessage;
import com.zenrolix.androidsdk.fcm.PushNotifications;

public class PushMessageEvent implements PushNotifications.PushNotificationsEvent<GliaPushMessage> {

    @Override
    @NonNull
    public Class<GliaPushMessage> getType() {
        return GliaPushMessage.class;
    }

    @NonNull
    @Override
    public String getName() {
        return "push-notification-fcm-message";
    }
}
