/*
 * Firebase messaging service that forwards each new token and each received message to the push
 * notifications object from Glia. Each forward happens after the superclass handler has run.
 */
package com.zenrolix.androidsdk.fcm;

import androidx.annotation.NonNull;

import com.zenrolix.androidsdk.Glia;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class GliaFcmService extends FirebaseMessagingService {

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        Glia.getPushNotifications().updateFcmToken(token);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Glia.getPushNotifications().onNewMessage(remoteMessage);
    }
}
