package com.zenrolix;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.functions.Consumer;

public final class BooleanTargetConsumer implements Consumer<Boolean> {

    public final Token target;

    public BooleanTargetConsumer(Token target) {
        this.target = target;
    }

    @Override
    public final void accept(@NonNull Boolean arg) {
        boolean muted = arg;
        // The cast throws ClassCastException on the first emission unless target is a
        // AudioConferenceImpl.
        AudioConferenceImpl receiver = (AudioConferenceImpl)target;
        receiver.notifyMuteListener(muted);
    }
}
