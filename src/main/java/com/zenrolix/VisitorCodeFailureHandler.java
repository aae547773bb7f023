/*
 * Error consumer for a visitor code request. It logs the throwable under the manager's class tag,
 * then completes the callback with a null code and the error converted by GliaException.from.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.GliaException;
import com.zenrolix.androidsdk.internal.omnibrowse.OmnibrowseManager;
import com.zenrolix.androidsdk.RequestCallback;
import com.zenrolix.androidsdk.omnibrowse.VisitorCode;

import io.reactivex.rxjava3.functions.Consumer;

public final class VisitorCodeFailureHandler implements Consumer {
    public final OmnibrowseManager controller;
    public final RequestCallback<VisitorCode> callback;

    public VisitorCodeFailureHandler(OmnibrowseManager controller, RequestCallback<VisitorCode> callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public final void accept(Object o) {
        Logger.instance.error(ClassNames.getClassTag(this.controller), "Error loading visitor code", (Throwable) o);
        // The callback gets a null code on this path, so it must branch on the exception argument
        // to tell failure from success.
        this.callback.onResult((VisitorCode) null, GliaException.from((Throwable) o));
    }
}
