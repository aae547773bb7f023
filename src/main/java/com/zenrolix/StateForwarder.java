/*
 * Hands each emitted set of streams to the media manager's observeVideoConnection, one call per
 * item, in emission order.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

public final class StateForwarder implements Consumer {
    public final MediaManager provider;

    public StateForwarder(MediaManager provider) {
        this.provider = provider;
    }

    @Override
    public final void accept(Object o) {
        Streams streams = (Streams) o;
        this.provider.observeVideoConnection(streams);
    }
}
