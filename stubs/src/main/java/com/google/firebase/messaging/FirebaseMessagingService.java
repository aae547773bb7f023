// Plain stand-in for the push messaging library (com.google.firebase.messaging), which no
// registry here serves: the service an app declares to receive push messages and new tokens.
// Nothing delivers them here; whoever stands in for the push service calls these methods.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called with a new push token for this device. */
    public void onNewToken(String token) {
    }

    /** Called with each push message for this device. */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
