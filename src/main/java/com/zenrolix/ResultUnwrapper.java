/*
 * Function for flatMap that hands each Retrofit Result to the stored ResultConverter and returns
 * the Single that the converter builds.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import retrofit2.adapter.rxjava3.Result;

public final class ResultUnwrapper implements Function {
    public final ResultConverter converter;

    public ResultUnwrapper(ResultConverter resultConverter) {
        this.converter = resultConverter;
    }

    @Override
    public final Object apply(Object t) {
        return this.converter.toSingle((Result) t);
    }
}
