/*
 * Pairs a push notification type with a message text, and uses only the type for equality and
 * hashing.
 */
package com.zenrolix.androidsdk.fcm;

import androidx.annotation.NonNull;

import java.util.Objects;

public class PushNotificationEvent {

    public final PushNotificationType type;

    public final String message;

    public PushNotificationEvent(@NonNull PushNotificationType type, @NonNull String message) {
        this.type = type;
        this.message = message;
    }

    @NonNull
    public PushNotificationType getType() {
        return type;
    }

    @NonNull
    public String getMessage() {
        return message;
    }

    /**
     * The message is ignored here, so two events with the same type but different text are equal
     * and collapse into one entry in a Set.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        PushNotificationEvent event = (PushNotificationEvent) obj;
        return this.type == event.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type);
    }
}
