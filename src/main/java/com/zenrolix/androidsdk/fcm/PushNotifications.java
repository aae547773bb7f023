/*
 * Declares push notification operations. These cover subscribing by a list of events or a list of
 * types, reading back a set of events, and handing over FCM tokens and incoming messages. They
 * also cover reading a Bundle when the main activity is created, which may yield a GliaPushMessage
 * or null. Typed subscription works through descriptors in Events, which callers pass to on with a
 * Consumer and to off with the same Consumer.
 */
package com.zenrolix.androidsdk.fcm;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrolix.PushMessageEvent;
import com.zenrolix.FcmTokenPushEvent;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Collection;
import java.util.Set;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * This is interface which offers functionality of  {@link
 * Glia#getPushNotifications()}
 */

public interface PushNotifications {

    void subscribeTo(@NonNull Collection<PushNotificationEvent> events);

    void subscribeTo(@NonNull Context context, @NonNull Collection<PushNotificationType> events);

    @NonNull
    Set<PushNotificationEvent> getPushEvents();

    void updateFcmToken(@Nullable String token);

    /**
     * GliaFcmService calls this for every received message, and calls updateFcmToken for every new
     * token.
     */
    void onNewMessage(@NonNull RemoteMessage remoteMessage);

    @Nullable
    GliaPushMessage handleOnMainActivityCreate(@Nullable Bundle bundle);

    @Nullable
    String getToken();

    interface PushNotificationsEvent<T> {
        @NotNull
        String getName();

        @NotNull
        Class getType();
    }

    <T> void on(@NonNull PushNotificationsEvent<T> pushNotificationsEvent,
                @NonNull Consumer<T> handler);

    <T> void off(@NonNull PushNotificationsEvent<T> pushNotificationsEvent,
                 @NonNull Consumer<T> handler);

    final class Events {
        public static final FcmTokenPushEvent FCM_TOKEN = new FcmTokenPushEvent();
        public static final PushMessageEvent FCM_MESSAGE = new PushMessageEvent();
    }
}
