package com.zenrolix;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

public final class ConditionalPassThrough implements Function<VisitorInternal, Observable<VisitorInternal>> {
    public final VisitorChatController receiver;

    public ConditionalPassThrough(VisitorChatController visitorChatController) {
        this.receiver = visitorChatController;
    }

    @Override
    public final Observable<VisitorInternal> apply(VisitorInternal visitor) {
        // While an authentication runs, visitors of the stream are skipped rather than failed; the
        // authenticated visitor arrives through refreshSubject, merged in after this gate.
        if (this.receiver.visitorState.isAuthenticating()) {
            return Observable.empty();
        }
        return Observable.just(visitor);
    }
}
