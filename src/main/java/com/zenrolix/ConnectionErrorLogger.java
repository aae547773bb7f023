/*
 * Logs each Throwable it receives, with its string form as the message and the throwable attached,
 * under a fixed connection tag.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

public final class ConnectionErrorLogger implements Consumer<Throwable> {
    public final CommunicationController medraSession;

    public ConnectionErrorLogger(CommunicationController medraSession) {
        this.medraSession = medraSession;
    }

    @Override
    public final void accept(Throwable e) {
        Logger.INSTANCE.log("Glia:Medra:Connection", e.toString(), e);
    }
}
