/*
 * Delivers an optional visitor to a request callback, turning an empty Optional into null before
 * CallbackUtils.notifyCallbackResult, so the callback receives either the visitor or null.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.RequestCallback;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.Optional;

import kotlin.jvm.optionals.OptionalsKt;

public final class OptionalCallbackConsumer implements Consumer<Optional<VisitorInternal>> {
    public final RequestCallback<VisitorInternal> callback;

    public OptionalCallbackConsumer(RequestCallback<VisitorInternal> callback) {
        this.callback = callback;
    }

    @Override
    public void accept(Optional<VisitorInternal> visitor) {
        CallbackUtils.notifyCallbackResult(callback, OptionalsKt.getOrNull(visitor));
    }
}
