/*
 * Installs each emitted controller as the manager's active session and closes the one it replaces.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

public final class SessionSwapper implements Consumer {
    public final LiveObservationManager holder;

    public SessionSwapper(LiveObservationManager holder) {
        this.holder = holder;
    }

    @Override
    public final void accept(Object value) {
        // getAndSet swaps the reference atomically, so only this call gets the old controller.
        // close then runs under that controller's monitor.
        CommunicationController previous = (CommunicationController) holder.activeSession.getAndSet((CommunicationController) value);
        if (previous != null) {
            synchronized (previous) {
                previous.close();
            }
        }
    }
}
