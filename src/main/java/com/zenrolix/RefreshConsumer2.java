/*
 * RxJava consumer that ignores the emitted item and closes the stored CommunicationController each
 * time it is called.
 */
package com.zenrolix;

public final class RefreshConsumer2 implements io.reactivex.rxjava3.functions.Consumer {
    public final CommunicationController session;

    public RefreshConsumer2(CommunicationController session) {
        this.session = session;
    }

    @Override
    public final void accept(Object obj) {
        session.close();
    }
}
