/*
 * RxJava mapping step that forwards each Result of a visitor lookup to
 * CoroutineSessionManager.observeResult and emits its return value, typed only as Object.
 */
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
        // The handler receives both successes and failures.
        return this.handler.observeResult(visitorResult);
    }
}
