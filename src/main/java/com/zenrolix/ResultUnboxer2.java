/*
 * Unwraps a Kotlin Result into its queue ticket data.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import kotlin.Result;
import kotlin.ResultKt;

public final class ResultUnboxer2 implements Function {
    public static final ResultUnboxer2 instance = new ResultUnboxer2();

    public ResultUnboxer2() {
    }

    @Override
    public final Object apply(Object p0) {
        // getOrThrow rethrows a failed Result's exception, so the stream errors instead of
        // emitting.
        return (QueueTicketData) KotlinResults.getOrThrow(p0);
    }
}
