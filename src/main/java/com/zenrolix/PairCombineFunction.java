/*
 * Turns a pair of visitor token and operator media into one stream that combines the
 * visitor-disconnect and operator-disconnect observations through the given combiner.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.BiFunction;
import io.reactivex.rxjava3.functions.Function;

import java.util.Optional;

import kotlin.Pair;

public final class PairCombineFunction implements Function<Pair, Observable> {
    public final MediaManager repository;
    public final BiFunction $combiner;

    public PairCombineFunction(MediaManager mediaManager, BiFunction<Optional<Token>, Optional<Checkable>, Object> biFunction) {
        this.repository = mediaManager;
        this.$combiner = biFunction;
    }

    @Override // io.reactivex.rxjava3.functions.Function
    public final Observable apply(Pair pair) {
        // The pair's elements are cast by position, so a pair given in the other order fails with
        // ClassCastException.
        Token visitorToken = (Token) pair.getFirst();
        Observable visitorDisconnectObservable = MediaManager.observeVisitorDisconnect(visitorToken);
        Checkable operatorMedia = (Checkable) pair.getSecond();
        // combineLatest emits nothing until both sources have emitted; after that it recombines on
        // each later emission from either source.
        return Observable.combineLatest(visitorDisconnectObservable, MediaManager.observeOperatorDisconnect(operatorMedia), this.$combiner);
    }
}
