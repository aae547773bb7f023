/*
 * Converts a Retrofit Result to a Completable through the conversations object's error mapper.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import retrofit2.adapter.rxjava3.Result;

public final class LazyResultMapper2 implements Function {
    public final SecureConversationsImpl receiver;

    public LazyResultMapper2(SecureConversationsImpl secureConversationsImpl) {
        this.receiver = secureConversationsImpl;
    }

    @Override
    public final Object apply(Object p0) {
        // The mapper is read through getValue on each call, so it is resolved lazily at the first
        // emission.
        return this.receiver.getErrorMapper().getValue().toCompletable((Result) p0);
    }
}
