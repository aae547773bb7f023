/*
 * Success consumer that pushes each SiteInfoInternal into a ReplaySubject; SiteTokenCacheFunction
 * uses it, so the fetched site info is replayed to later subscribers of that subject.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.subjects.ReplaySubject;

public final class ReplaySubjectConsumer2 implements Consumer {
    public final ReplaySubject subject;

    public ReplaySubjectConsumer2(ReplaySubject<SiteInfoInternal> subject) {
        this.subject = subject;
    }

    @Override
    public final void accept(Object value) {
        SiteInfoInternal it = (SiteInfoInternal) value;
        this.subject.onNext(it);
    }
}
