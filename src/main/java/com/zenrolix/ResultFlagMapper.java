package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import kotlin.Result;

/**
 * Unwraps a Kotlin Result holding SiteInfoInternal. A failure, a null config or a null flag all
 * default to true.
 */
public final class ResultFlagMapper implements Function {
    public static final ResultFlagMapper INSTANCE = new ResultFlagMapper();

    @Override
    public final Object apply(Object obj) {
        Object value = ((Result) obj).unbox_impl();
        if (Result.isFailure_impl(value)) {
            value = null;
        }
        SiteInfoInternal config = (SiteInfoInternal) value;
        Boolean enabled = config != null ? config.liveObservationEnabled : null;
        return enabled != null ? enabled : true;
    }
}
