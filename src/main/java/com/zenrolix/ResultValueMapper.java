package com.zenrolix;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.functions.Function;

import kotlin.Result;

public final class ResultValueMapper implements Function<Result<? extends VisitorInternal>, Object> {
    public final CoroutineSessionManager handler;

    public ResultValueMapper(CoroutineSessionManager handler) {
        this.handler = handler;
    }

    @Override
    public final Object apply(@NonNull Result<? extends VisitorInternal> visitorResult) {
        // The raw unboxed value may be a failure wrapper, so the handler receives both successes
        // and failures.
        Object value = visitorResult.unbox_impl();
        return this.handler.observeResult(value);
    }
}
