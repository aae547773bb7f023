package com.zenrolix;

import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.functions.Function;

import retrofit2.adapter.rxjava3.Result;

/**
 * Turns a Retrofit Result, which holds either a response or a transport error, into a Single via
 * the mapper.
 */
public final class ResultMapper implements Function<Result<String>, SingleSource<String>> {
    public final GliaErrorMapper mapper;

    public ResultMapper(GliaErrorMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public final SingleSource<String> apply(Result<String> result) {
        return mapper.toSingle(result);
    }
}
