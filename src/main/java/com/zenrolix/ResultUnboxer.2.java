package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import kotlin.Result;
import kotlin.ResultKt;

public final class ResultUnboxer implements Function {
    public static final ResultUnboxer INSTANCE = new ResultUnboxer();

    public ResultUnboxer() {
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
