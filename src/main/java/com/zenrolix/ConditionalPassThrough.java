package com.zenrolix;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

public final class ConditionalPassThrough implements Function {
    public final VisitorChatController receiver;

    public ConditionalPassThrough(VisitorChatController visitorChatController) {
        this.receiver = visitorChatController;
    }

    @Override
    public final Object apply(Object p0) {
        VisitorInternal visitor = (VisitorInternal) p0;
        // Closed sessions yield an empty stream, so downstream work for this visitor is skipped
        // rather than failed.
        if (this.receiver.session.closed) {
            return Observable.empty();
        }
        return Observable.just(visitor);
    }
}
