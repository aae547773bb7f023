package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

public final class StateFirstFunction implements Function {
    public final VisitorChatController controller;

    public StateFirstFunction(VisitorChatController controller) {
        this.controller = controller;
    }

    @Override
    public final Object apply(Object obj) {
        // Ignores its input and yields only the first visitor state from the repository.
        return this.controller.sdkSession.visitorRepository.getState().take(1L);
    }
}
