/*
 * Passes each integer it receives, such as a total unread message count, into a PublishSubject.
 * Only the subject's current subscribers see the value; anyone who subscribes later misses it.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.subjects.PublishSubject;

public final class IntegerSubjectForwarder implements Consumer<Integer> {
    public final PublishSubject subject;

    public IntegerSubjectForwarder(PublishSubject<Integer> subject) {
        this.subject = subject;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Integer totalUnreadMessageCount) {
        this.subject.onNext(totalUnreadMessageCount);
    }
}
