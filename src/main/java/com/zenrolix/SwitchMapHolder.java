/*
 * Lookup tables indexed by enum ordinal for switches over media types and push notification types.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.Engagement;
import com.zenrolix.androidsdk.fcm.PushNotificationType;

/**
 * Ordinal lookup tables used by switches over SDK enums.
 */
public abstract class SwitchMapHolder {
    public static final int[] $SwitchMap$com$glia$androidsdk$Engagement$MediaType;
    public static final int[] $SwitchMap$com$glia$androidsdk$fcm$PushNotificationType;

    static {
        // The array is sized to the enum at runtime. Each listed constant gets its position in the
        // list, from 1 up, and unlisted constants keep 0, which matches no case.
        int[] mediaTypes = new int[Engagement.MediaType.values().length];
        // A NoSuchFieldError means the constant is absent from the enum at runtime, so its slot is
        // skipped and the table is still built.
        try {
            mediaTypes[Engagement.MediaType.TEXT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mediaTypes[Engagement.MediaType.AUDIO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mediaTypes[Engagement.MediaType.VIDEO.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mediaTypes[Engagement.MediaType.MESSAGING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$glia$androidsdk$Engagement$MediaType = mediaTypes;

        int[] notificationTypes = new int[PushNotificationType.values().length];
        try {
            // Example: if MESSAGE had ordinal 2, notificationTypes[2] would hold 3, its position
            // in this list.
            notificationTypes[PushNotificationType.START.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            notificationTypes[PushNotificationType.END.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            notificationTypes[PushNotificationType.MESSAGE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            notificationTypes[PushNotificationType.FAILED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            notificationTypes[PushNotificationType.TRANSFER.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            notificationTypes[PushNotificationType.UNKNOWN.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$glia$androidsdk$fcm$PushNotificationType = notificationTypes;
    }
}
