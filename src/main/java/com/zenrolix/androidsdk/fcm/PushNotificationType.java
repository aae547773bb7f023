package com.zenrolix.androidsdk.fcm;

import androidx.annotation.StringRes;

import com.zenrolix.androidsdk.R;
import com.zenrolix.RetainedAtRuntime;
import com.google.gson.annotations.SerializedName;

public enum PushNotificationType {
    /**
     * Event sent when Glia tells Site that the engagement process has started.
     */
    @SerializedName("engagement.start")
    START(R.string.glia_webhook_event_start),

    /**
     * Event sent by Glia when the engagement process has ended.
     */
    @SerializedName("engagement.end")
    END(R.string.glia_webhook_event_end),

    /**
     * Event sent by Glia when the engagement request fails.
     */
    @SerializedName("engagement.request.failure")
    FAILED(R.string.glia_webhook_event_failed),

    /**
     * Event sent by Glia when a chat message arrives.
     */
    @SerializedName("engagement.chat.message")
    MESSAGE(R.string.glia_webhook_event_message),

    /**
     * Event sent by Glia when a call transfer occurs.
     */
    @SerializedName("engagement.transfer")
    TRANSFER(R.string.glia_webhook_event_transfer),

    /**
     * UNKNOWN has no serialized name and resource id 0, which is not a valid string resource;
     * check it before resolving.
     */
    @RetainedAtRuntime
    UNKNOWN(0),
    /**
     * The lone semicolon ends the constant list before the fields.
     */
    ;

    @StringRes
    public final int stringResId;

    /**
     * Each constant binds one string resource id, fixed at construction.
     */
    PushNotificationType(@StringRes int resId) {
        stringResId = resId;
    }

    @StringRes
    public int getStringResId() {
        return stringResId;
    }
}
