/*
 * Reports a stream error to the engagement-file callback as a null result, together with the
 * throwable converted into the SDK's exception type by its from method.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.GliaException;
import com.zenrolix.androidsdk.RequestCallback;
import com.zenrolix.androidsdk.engagement.EngagementFile;

import io.reactivex.rxjava3.functions.Consumer;

public final class EngagementFileErrorHandler implements Consumer {
    public final RequestCallback callback;

    @Override
    public final void accept(Object o) {
        Throwable throwable = (Throwable) o;
        this.callback.onResult(null, GliaException.from(throwable));
    }

    public EngagementFileErrorHandler(RequestCallback<EngagementFile> callback) {
        this.callback = callback;
    }
}
