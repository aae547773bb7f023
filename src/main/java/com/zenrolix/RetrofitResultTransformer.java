/*
 * Turns a Retrofit Result into a Single through the error mapper.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import retrofit2.adapter.rxjava3.Result;

public final class RetrofitResultTransformer implements Function {
    public final ResultConverter receiver;

    public RetrofitResultTransformer(ResultConverter gliaErrorMapper) {
        this.receiver = gliaErrorMapper;
    }

    @Override
    public final Object apply(Object p0) {
        // The Single carries the response value on success, and the mapped error otherwise.
        return this.receiver.toSingle((Result) p0);
    }
}
