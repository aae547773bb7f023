/*
 * On each event, combines the status holder's state stream, its second observable and a ticker,
 * letting ChatStateCombiner merge the latest values. The subscription is added to the holder's
 * CompositeDisposable, so disposing that container stops it.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.concurrent.TimeUnit;

public final class IntervalCombiner implements Consumer {

    public final LiveObservationManager source;

    public IntervalCombiner(LiveObservationManager liveObserver) {
        this.source = liveObserver;
    }

    @Override
    public final void accept(final Object t) {
        final CompositeDisposable disposables = this.source.statusHolder.disposables;
        Observable stateObservable = this.source.statusHolder.stateObservable;
        final Observable observable = this.source.statusHolder.observable;
        // With an initial delay of 0 the ticker fires at once and then every 10 seconds, so
        // combineLatest does not wait ten seconds for its first tick.
        Observable<Long> interval = Observable.interval(0L, 10L, TimeUnit.SECONDS);
        Observable combineLatest = Observable.combineLatest(stateObservable, observable, interval, new ChatStateCombiner(this.source.statusHolder));
        disposables.add(combineLatest.subscribe());

    }
}
