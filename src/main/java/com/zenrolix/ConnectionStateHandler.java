/*
 * Hands each emitted Streams value to the owning CommunicationController through
 * addDisposableAction.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

public final class ConnectionStateHandler implements Consumer<Streams> {

    public final CommunicationController owner;

    public ConnectionStateHandler(CommunicationController owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Streams streams) {
        owner.addDisposableAction(streams);
    }
}
