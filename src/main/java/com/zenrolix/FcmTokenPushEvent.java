/*
 * Describes the push-notifications event named "push-notification-fcm-token", whose payload type
 * is String; both values are constant.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import com.zenrolix.androidsdk.fcm.PushNotifications;

public class FcmTokenPushEvent implements PushNotifications.PushNotificationsEvent<String> {

    @NonNull
    @Override
    public String getName() {
        return "push-notification-fcm-token";
    }

    @NonNull
    @Override
    public Class<String> getType() {
        return String.class;
    }
}
