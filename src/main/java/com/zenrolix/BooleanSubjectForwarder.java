/*
 * Pushes each value it receives, cast to Boolean, into the held PublishSubject, so an upstream
 * stream of booleans feeds that subject's subscribers.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.subjects.PublishSubject;

public final class BooleanSubjectForwarder implements Consumer {
    public final PublishSubject subject;

    public BooleanSubjectForwarder(PublishSubject<Boolean> subject) {
        this.subject = subject;
    }

    @Override
    public final void accept(Object obj) {
        Boolean value = (Boolean) obj;
        subject.onNext(value);
    }
}
