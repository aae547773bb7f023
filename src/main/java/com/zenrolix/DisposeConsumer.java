/*
 * Consumer for the Disposable a subscription hands out; each call only looks up the class tag of
 * the held VisitorChatController through ClassNames.
 */
package com.zenrolix;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

public final class DisposeConsumer implements Consumer {
    public final VisitorChatController handler;

    public DisposeConsumer(VisitorChatController handler) {
        this.handler = handler;
    }

    @Override
    public final void accept(Object item) {
        Disposable d = (Disposable) item;
        ClassNames.getClassTag(handler);
    }
}
