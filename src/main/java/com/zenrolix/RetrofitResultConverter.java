/*
 * Turns a Retrofit Result into a Completable using the error mapper.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import retrofit2.adapter.rxjava3.Result;

public final class RetrofitResultConverter implements Function {
    public final ResultConverter receiver;

    public RetrofitResultConverter(ResultConverter gliaErrorMapper) {
        this.receiver = gliaErrorMapper;
    }

    @Override
    public final Object apply(Object p0) {
        // The mapper decides which results count as errors; success yields a completion with no
        // value.
        return this.receiver.toCompletable((Result) p0);
    }
}
