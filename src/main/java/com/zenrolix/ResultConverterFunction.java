/*
 * Rx mapping step that passes each Retrofit Result, which holds either a response or an error, to
 * resultConverter.toCompletable and returns what that call produces.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import retrofit2.adapter.rxjava3.Result;

public final class ResultConverterFunction implements Function {
    public final ResultConverter resultConverter;

    public ResultConverterFunction(ResultConverter resultConverter) {
        this.resultConverter = resultConverter;
    }

    @Override
    public final Object apply(Object o) {
        Result result = (Result) o;
        return this.resultConverter.toCompletable(result);
    }
}
