package com.zenrolix;

import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

public final class StateOnceMapper implements Function<Long, ObservableSource<?>> {

    public final VisitorChatController session;

    public StateOnceMapper(VisitorChatController session) {
        this.session = session;
    }

    @Override
    public ObservableSource<?> apply(Long state) {
        // Ignores the incoming value, emits only the current network state, then completes.
        return session.sdkSession.getNetworkTracker().getState().take(1L);
    }
}
