/*
 * Consumer that ignores its input and clears the owning controller's requestDisposables each time
 * it is called.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

public final class ClearEntriesConsumer implements Consumer {
    public final CommunicationController controller;

    public ClearEntriesConsumer(CommunicationController owner) {
        this.controller = owner;
    }

    @Override
    public final void accept(Object t1) {
        this.controller.requestDisposables.clear();
    }
}
