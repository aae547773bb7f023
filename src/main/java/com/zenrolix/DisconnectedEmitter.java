/*
 * Pushes the Disconnected network state into the tracker's state processor for each item received,
 * whatever the item's value.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.NetworkState;

import io.reactivex.rxjava3.functions.Consumer;

public final class DisconnectedEmitter implements Consumer {
    public final NetworkStateTracker tracker;

    @Override
    public final void accept(Object o) {
        this.tracker.stateProcessor.onNext(NetworkState.Disconnected.INSTANCE);
    }

    public DisconnectedEmitter(NetworkStateTracker tracker) {
        this.tracker = tracker;
    }
}
