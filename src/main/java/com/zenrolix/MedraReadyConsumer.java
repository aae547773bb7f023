/*
 * Ignores the incoming item and emits a "medra-ready" socket event whose payload is a ReadyMessage
 * built from the stored delay and converted to JSON.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

public final class MedraReadyConsumer implements Consumer {

    public final double delay;
    public final SocketEmitter sender;

    public MedraReadyConsumer(SocketEmitter socketWrapper, double delay) {
        this.sender = socketWrapper;
        this.delay = delay;
    }

    @Override
    public final void accept(Object obj) {
        // mask 6: the second and third arguments take their default values
        this.sender.emit("medra-ready", JsonConverter.toJsonObject(new ReadyMessage(this.delay, null, null)));
    }
}
