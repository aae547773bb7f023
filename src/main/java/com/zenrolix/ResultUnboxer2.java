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
        Object value = ((Result) p0).unbox_impl();
        // Rethrows a failed Result's exception, so failures become stream errors instead of
        // values.
        ResultKt.throwOnFailure(value);
        return (QueueTicketData) value;
    }
}
