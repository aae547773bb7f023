/*
 * Converts each Retrofit Result into a single through the given converter's toSingle, returning
 * whatever that produces.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import retrofit2.adapter.rxjava3.Result;

public final class ResultMapper5 implements Function {
    public final ResultConverter mapper;

    public ResultMapper5(ResultConverter mapper) {
        this.mapper = mapper;
    }

    @Override
    public final Object apply(Object o) {
        Result it = (Result) o;
        return this.mapper.toSingle(it);
    }
}
