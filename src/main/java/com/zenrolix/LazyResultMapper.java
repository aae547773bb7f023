/*
 * Maps each Retrofit Result to a Single via the error mapper that SecureConversationsImpl exposes;
 * the mapper is fetched through getErrorMapper().getValue() on every call.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import retrofit2.adapter.rxjava3.Result;

public final class LazyResultMapper implements Function {
    public final SecureConversationsImpl provider;

    public LazyResultMapper(SecureConversationsImpl secureConversationsImpl) {
        this.provider = secureConversationsImpl;
    }

    @Override
    public final Object apply(Object obj) {
        Result result = (Result) obj;
        result.getClass();
        return this.provider.getErrorMapper().getValue().toSingle(result);
    }
}
