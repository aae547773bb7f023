/*
 * Turns each incoming millisecond value into a periodic counter on the given scheduler. The first
 * wait and each later period both equal that value, so 500 emits 0 at 500 ms, 1 at 1000 ms, and so
 * on.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.functions.Function;

import java.util.concurrent.TimeUnit;

public final class IntervalMapper implements Function<Long, ObservableSource<Long>> {

    public final Scheduler scheduler;

    public IntervalMapper(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public ObservableSource<Long> apply(Long duration) {
        return Observable.interval(duration, TimeUnit.MILLISECONDS, this.scheduler);
    }
}
