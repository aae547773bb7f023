package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

public final class StateFirstFunction implements Function {
    public final VisitorChatController controller;

    public StateFirstFunction(VisitorChatController controller) {
        this.controller = controller;
    }

    @Override
    public final Object apply(Object obj) {
        // Ignores its input and yields only the current network state.
        return this.controller.sdkSession.getNetworkTracker().getState().take(1L);
    }
}
