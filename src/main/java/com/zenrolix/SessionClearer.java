/*
 * Consumer that clears the controller's request disposables on every emission; the emitted value
 * is ignored.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

public final class SessionClearer implements Consumer {
    public final CommunicationController session;

    public SessionClearer(CommunicationController session) {
        this.session = session;
    }

    @Override
    public final void accept(Object o) {
        this.session.requestDisposables.clear();
    }
}
