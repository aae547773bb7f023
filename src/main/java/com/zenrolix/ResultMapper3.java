package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import retrofit2.adapter.rxjava3.Result;

/**
 * Hands each Retrofit Result to ResultConverter.toSingle, so each Result in a stream becomes
 * whatever the converter returns for it.
 */
public final class ResultMapper3 implements Function {
    public final ResultConverter mapper;

    public ResultMapper3(ResultConverter mapper) {
        this.mapper = mapper;
    }

    @Override
    public final Object apply(Object item) {
        Result result = (Result) item;
        return mapper.toSingle(result);
    }
}
