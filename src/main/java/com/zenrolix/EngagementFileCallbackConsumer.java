/*
 * Delivers an optional engagement file to a request callback: a present file becomes the result
 * with a null error, while an empty optional produces no callback at all.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.RequestCallback;
import com.zenrolix.androidsdk.engagement.EngagementFile;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.Optional;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class EngagementFileCallbackConsumer implements Consumer {
    public final RequestCallback callback;

    public EngagementFileCallbackConsumer(RequestCallback<EngagementFile> callback) {
        this.callback = callback;
    }

    static final public Unit notifyResult(RequestCallback callback, EngagementFile it) {
        callback.onResult(it, null);
        return Unit.INSTANCE;
    }

    public static final void invokeFunction(Function1 function, Object value) {
        function.invoke(value);
    }

    public final void notifyIfPresent(Optional fileOpt) {
        RequestCallback callback = this.callback;
        // Delivery is wrapped as a function so that ifPresent can run it through invokeFunction
        // with the unwrapped value.
        Function1 onEach = file -> notifyResult(callback, (EngagementFile) file);
        fileOpt.ifPresent(value -> invokeFunction(onEach, value));
    }

    @Override
    public final void accept(Object o) {
        notifyIfPresent((Optional) o);
    }
}
