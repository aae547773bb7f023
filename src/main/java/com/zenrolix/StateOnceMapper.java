package com.zenrolix;

import com.zenrolix.androidsdk.NetworkState;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

public final class StateOnceMapper implements Function<Long, Observable<NetworkState>> {

    public final VisitorChatController session;

    public StateOnceMapper(VisitorChatController session) {
        this.session = session;
    }

    @Override
    public Observable<NetworkState> apply(Long state) {
        // Ignores the incoming value, emits only the current network state, then completes.
        return session.sdkSession.networkTracker.getState().take(1L);
    }
}
