/*
 * Passes each Retrofit Result that carries a JSON object to ResultConverter.toSingle. The
 * converter decides how the wrapped response or error becomes a Single of the JSON body.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.functions.Function;

import org.json.JSONObject;

import retrofit2.adapter.rxjava3.Result;

public final class RetrofitResultMapper implements Function<Result<JSONObject>, SingleSource<JSONObject>> {

    public final ResultConverter mapper;

    public RetrofitResultMapper(ResultConverter mapper) {
        this.mapper = mapper;
    }

    @Override
    public SingleSource<JSONObject> apply(Result<JSONObject> result) {
        return mapper.toSingle(result);
    }
}
