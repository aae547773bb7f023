/*
 * Success consumer for a visitor code request. It delivers the loaded code to the callback with a
 * null exception.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.RequestCallback;
import com.zenrolix.androidsdk.omnibrowse.VisitorCode;

import io.reactivex.rxjava3.functions.Consumer;

public final class VisitorCodeSuccessHandler implements Consumer {
    public final RequestCallback<VisitorCode> callback;

    public VisitorCodeSuccessHandler(RequestCallback<VisitorCode> callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object o) {
        this.callback.onResult((VisitorCode) o, null);
    }
}
