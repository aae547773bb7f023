/*
 * Turns a Retrofit Result of String into a SingleSource by delegating to the ResultConverter given
 * at construction, reusing that one converter for every item.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.functions.Function;

import retrofit2.adapter.rxjava3.Result;

public final class ResultMapper implements Function<Result<String>, SingleSource<String>> {
    public final ResultConverter mapper;

    public ResultMapper(ResultConverter mapper) {
        this.mapper = mapper;
    }

    @Override
    public final SingleSource<String> apply(Result<String> result) {
        return mapper.toSingle(result);
    }
}
