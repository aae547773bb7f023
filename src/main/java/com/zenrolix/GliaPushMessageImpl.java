/*
 * Immutable value holding a push message's action and push type. Both are set once in the
 * constructor, marked non-null, and returned unchanged by getAction and by getType, which returns
 * the push type.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import com.zenrolix.androidsdk.fcm.GliaPushMessage;

public class GliaPushMessageImpl implements GliaPushMessage {
    @NonNull
    public final GliaPushMessage.Action action;
    @NonNull
    public final GliaPushMessage.PushType pushType;

    public GliaPushMessageImpl(@NonNull GliaPushMessage.Action action, @NonNull GliaPushMessage.PushType pushType) {
        this.action = action;
        this.pushType = pushType;
    }

    @NonNull
    @Override
    public final GliaPushMessage.Action getAction() {
        return this.action;
    }

    @NonNull
    @Override
    public final GliaPushMessage.PushType getType() {
        return this.pushType;
    }
}
