/*
 * Turns each incoming millisecond value into a one-shot timer on the session's computation
 * scheduler. The timer emits 0 once after that delay and completes, so 3000 fires after three
 * seconds.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

import java.util.concurrent.TimeUnit;

public final class TimerMapper implements Function<Long, ObservableSource<Long>> {

    public final VisitorChatController session;

    public TimerMapper(VisitorChatController session) {
        this.session = session;
    }

    @Override
    public ObservableSource<Long> apply(Long duration) {
        return Observable.timer(duration, TimeUnit.MILLISECONDS, session.computationScheduler);
    }
}
