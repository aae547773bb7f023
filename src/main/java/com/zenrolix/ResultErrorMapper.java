/*
 * Converts a Retrofit Result of String into a Single by delegating to a new error handler from
 * FileUploadUtils on each call.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;

import retrofit2.adapter.rxjava3.Result;

public final class ResultErrorMapper implements Function<Result<String>, Single<String>> {
    public static final ResultErrorMapper instance = new ResultErrorMapper();

    public ResultErrorMapper() {}

    @Override
    public final Single<String> apply(Result<String> result) {
        return FileUploadUtils.createErrorHandler().toSingle(result);
    }
}
