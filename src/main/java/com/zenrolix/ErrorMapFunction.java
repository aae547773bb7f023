package com.zenrolix;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;

import retrofit2.adapter.rxjava3.Result;

/**
 * Adapts ResultConverter.toSingle for flatMap, turning a Retrofit Result into a Single.
 */
public final class ErrorMapFunction implements Function<Result, Single> {
    public final ResultConverter errorMapper;

    public ErrorMapFunction(ResultConverter errorMapper) {
        this.errorMapper = errorMapper;
    }

    @Override // io.reactivex.rxjava3.functions.Function
    public final Single apply(Result resultResponse) {
        return this.errorMapper.toSingle(resultResponse);
    }
}
