/*
 * Mapper that turns each VisitorInternal into a Single built by rxSingle, which runs a
 * TokenFetchLambda over the SharedStateProvider and that visitor on the Unconfined dispatcher.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.rx3.RxSingleKt;

public final class RxSingleMapper implements Function {
    public final SharedStateProvider useCase;

    public RxSingleMapper(SharedStateProvider sharedStateProvider) {
        this.useCase = sharedStateProvider;
    }

    @Override
    public final Object apply(Object obj) {
        VisitorInternal visitorInternal = (VisitorInternal) obj;
        SharedStateProvider sharedStateProvider = this.useCase;
        sharedStateProvider.getClass();
        return RxSingleKt.rxSingle(Dispatchers.getUnconfined(), new TokenFetchLambda(sharedStateProvider, visitorInternal));
    }
}
