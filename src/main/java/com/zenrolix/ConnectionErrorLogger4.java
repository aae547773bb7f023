/*
 * RxJava error consumer that logs each Throwable under the "Glia:Medra:Connection" tag. It uses
 * the throwable's toString text as the message and passes the throwable itself along.
 */
package com.zenrolix;

public final class ConnectionErrorLogger4 implements io.reactivex.rxjava3.functions.Consumer {
    public final CommunicationController session;

    public ConnectionErrorLogger4(CommunicationController session) {
        this.session = session;
    }

    @Override
    public final void accept(Object obj) {
        Throwable error = (Throwable) obj;


        Logger.INSTANCE.log("Glia:Medra:Connection", error.toString(), error);
    }
}
