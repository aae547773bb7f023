/*
 * Maps each string event, whatever its content, to an Observable that emits one value from the
 * session's network tracker and then completes, so each inner stream stays short-lived.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.NetworkState;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

public final class StateFirstFunction implements Function<String, Observable<NetworkState>> {
    public final VisitorChatController controller;

    public StateFirstFunction(VisitorChatController controller) {
        this.controller = controller;
    }

    @Override
    public final Observable<NetworkState> apply(String event) {
        // Ignores its input and yields only the current network state.
        return this.controller.sdkSession.networkTracker.getState().take(1L);
    }
}
