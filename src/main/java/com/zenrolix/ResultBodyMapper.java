package com.zenrolix;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;

import retrofit2.adapter.rxjava3.Result;

/**
 * Turns a Retrofit Result into a Single through ResultConverter, so it belongs in a flatMap.
 */
public final class ResultBodyMapper<T> implements Function<Result<T>, Single<T>> {
    public final ResultConverter mapper;

    public ResultBodyMapper(ResultConverter mapper) {
        this.mapper = mapper;
    }

    @Override
    public final Single<T> apply(Result<T> result) {
        return mapper.toSingle(result);
    }
}
