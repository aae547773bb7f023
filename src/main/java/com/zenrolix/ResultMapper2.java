/*
 * Delegates each Retrofit Result that holds a String body to ResultConverter.toSingle and returns
 * the resulting Single of Void. It is shaped as a Function for flatMap-style chaining.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.functions.Function;

import retrofit2.adapter.rxjava3.Result;

public final class ResultMapper2 implements Function<Result<String>, SingleSource<Void>> {

    public final ResultConverter mapper;

    public ResultMapper2(ResultConverter mapper) {
        this.mapper = mapper;
    }

    @Override
    public SingleSource<Void> apply(Result<String> result) {
        return mapper.toSingle(result);
    }
}
