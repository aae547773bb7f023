// Plain stand-in for the push messaging library (com.google.firebase.messaging), which no
// registry here serves and whose service cannot be reached from here. With no service to
// register with, the device token is made here: one random token per process.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final String token = "local-" + UUID.randomUUID();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** This device's push token, already known. */
    public Task<String> getToken() {
        return new Task<>(token);
    }
}
