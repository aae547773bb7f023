/*
 * Forwards each error it receives into the stored ReplaySubject through onError. This terminates
 * the subject for its current subscribers and for later ones.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.subjects.ReplaySubject;

public final class ErrorForwarder3 implements Consumer {
        public final ReplaySubject subject;

        public ErrorForwarder3(ReplaySubject subject) {
            this.subject = subject;
        }

        @Override
        public final void accept(Object obj) {
            Throwable err = (Throwable)obj;
            subject.onError(err);
        }
    }
