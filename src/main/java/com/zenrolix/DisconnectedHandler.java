/*
 * Reacts to each emitted Streams value by watching its local video source for changes into the
 * disconnected state.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

public final class DisconnectedHandler implements Consumer<Streams> {

    public final CommunicationController owner;

    public DisconnectedHandler(CommunicationController owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Streams streams) {
        CommunicationController communicationController = owner;
        MediaStreamSource stream = streams.localVideo;
        if (stream != null) {
            // Matching changes go to ClearEntriesConsumer and errors to ConnectionErrorLogger. The
            // subscription is held in the controller's requestDisposables. If there is no local
            // video, nothing is subscribed.
            communicationController.requestDisposables.add(
                stream.changesFor("disconnected")
                    .subscribe(new ClearEntriesConsumer(communicationController), new ConnectionErrorLogger(communicationController))
            );
        }
    }
}
