/*
 * RxJava mapping function that passes each Retrofit Result to the stored ResultConverter's
 * toSingle and returns the result; SiteApiCall uses it inside flatMap.
 */
package com.zenrolix;

public final class ResultMapper4 implements io.reactivex.rxjava3.functions.Function {
    public final ResultConverter service;

    public ResultMapper4(ResultConverter service) {
        this.service = service;
    }

    @Override
    public final Object apply(Object obj) {
        retrofit2.adapter.rxjava3.Result result = (retrofit2.adapter.rxjava3.Result) obj;


        return service.toSingle(result);
    }
}
