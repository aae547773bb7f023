package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import retrofit2.adapter.rxjava3.Result;

/**
 * Turns a Retrofit Result into a Single through ResultConverter, so it belongs in a flatMap.
 */
public final class ResultBodyMapper implements Function {
    public final ResultConverter mapper;

    public ResultBodyMapper(ResultConverter mapper) {
        this.mapper = mapper;
    }

    @Override
    public final Object apply(Object o) {
        Result result = (Result) o;
        return mapper.toSingle(result);
    }
}
