/*
 * RxJava consumer that, for each emitted Streams, watches the local video source for its
 * "disconnected" change and adds that subscription to the controller's requestDisposables.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

public final class DisconnectSubscriber implements Consumer {
    public final CommunicationController owner;

    public DisconnectSubscriber(CommunicationController communicationController) {
        this.owner = communicationController;
    }

    @Override
    public final void accept(Object obj) {
        Streams streams = (Streams) obj;
        streams.getClass();
        CommunicationController communicationController = this.owner;
        MediaStreamSource mediaStreamSource = streams.localVideo;
        // Without a local video source there is nothing to watch, so nothing is subscribed or
        // added.
        if (mediaStreamSource != null) {
            communicationController.requestDisposables.add(mediaStreamSource.changesFor("disconnected").subscribe(new ClearEntriesConsumer(communicationController), new ConnectionErrorLogger(communicationController)));
        } else {
            communicationController.getClass();
        }
    }
}
