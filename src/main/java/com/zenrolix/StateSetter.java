/*
 * Stores each emitted VideoConnectionState by calling set on the MediaManager's videoConnection.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

public final class StateSetter implements Consumer {
    public final MediaManager holder;

    public StateSetter(MediaManager holder) {
        this.holder = holder;
    }

    @Override
    public final void accept(Object obj) {
        final VideoConnectionState state = (VideoConnectionState)obj;
        holder.videoConnection.set(state);
    }
}
