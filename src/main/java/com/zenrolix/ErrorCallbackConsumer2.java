/*
 * Rx error consumer that passes each Throwable, together with the stored GliaException callback,
 * to CallbackUtils.notifyThrowable, so stream failures reach a plain Java callback.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.GliaException;

import io.reactivex.rxjava3.functions.Consumer;

public final class ErrorCallbackConsumer2 implements Consumer<Throwable> {
    public final java.util.function.Consumer<GliaException> callback;

    public ErrorCallbackConsumer2(java.util.function.Consumer<GliaException> callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Throwable e) {
        CallbackUtils.notifyThrowable(this.callback, e);
    }
}
