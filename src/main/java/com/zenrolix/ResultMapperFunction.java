/*
 * Function that casts each item to a Retrofit Result and returns the Single that the held
 * ResultConverter's toSingle builds for it.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.functions.Function;

import retrofit2.adapter.rxjava3.Result;

public final class ResultMapperFunction implements Function {
    public final ResultConverter mapper;

    public ResultMapperFunction(@NonNull ResultConverter mapper) {
        this.mapper = mapper;
    }

    @NonNull
    @Override
    public Object apply(Object result) {
        return this.mapper.toSingle((Result) result);
    }
}
