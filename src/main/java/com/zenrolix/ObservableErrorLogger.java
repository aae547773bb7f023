package com.zenrolix;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.functions.Consumer;

public final class ObservableErrorLogger implements Consumer<Throwable> {
    public final SubscriptionRegistry emitter;

    public ObservableErrorLogger(SubscriptionRegistry emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void accept(@NonNull Throwable t) {
        String message = t.getMessage() != null ? t.getMessage() : t.toString();
        // Errors with a null message are logged with the throwable's description, and none are rethrown.
        if (message != null) {
            Logger.INSTANCE.e("Glia:ObservableToEventEmitterAdapter", message, t);
        }
    }
}
