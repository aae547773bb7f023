/*
 * Relays each LocaleDictionary it receives into the ReplaySubject, so subscribers that arrive
 * later can still be replayed dictionaries pushed earlier.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.subjects.ReplaySubject;

public final class ReplaySubjectConsumer implements Consumer {
    public final ReplaySubject<LocaleDictionary> subject;

    public ReplaySubjectConsumer(ReplaySubject<LocaleDictionary> subject) {
        this.subject = subject;
    }

    @Override
    public final void accept(Object o) {
        LocaleDictionary it = (LocaleDictionary) o;
        this.subject.onNext(it);
    }
}
