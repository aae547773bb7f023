/*
 * Mapper that converts each Retrofit Result to a Single through the ResultConverter given at
 * construction, after a null check on the Result.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import retrofit2.adapter.rxjava3.Result;

public final class ResultToBodyMapper implements Function {
    public final ResultConverter mapper;

    public ResultToBodyMapper(ResultConverter gliaErrorMapper) {
        this.mapper = gliaErrorMapper;
    }

    @Override
    public final Object apply(Object obj) {
        Result result = (Result) obj;
        result.getClass();
        return this.mapper.toSingle(result);
    }
}
