/*
 * RxJava error consumer that logs each Throwable through Logger.e under a connection tag, using
 * its toString as the message and passing the throwable along with it.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

public final class ConnectionErrorLogger5 implements Consumer {
    public final CommunicationController tracer;

    public ConnectionErrorLogger5(CommunicationController communicationController) {
        this.tracer = communicationController;
    }

    @Override
    public final void accept(Object value) {
        Throwable error = (Throwable) value;
        error.getClass();
        String message = error.toString();
        message.getClass();
        Logger.INSTANCE.e("Glia:Medra:Connection", message, error);
    }
}
