package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

/**
 * Unwraps a Kotlin Result holding SiteInfoInternal. A failure, a null config or a null flag all
 * default to true.
 */
public final class ResultFlagMapper implements Function {
    public static final ResultFlagMapper INSTANCE = new ResultFlagMapper();

    @Override
    public final Object apply(Object obj) {
        Object value = KotlinResults.getOrNull(obj);
        SiteInfoInternal config = (SiteInfoInternal) value;
        Boolean enabled = config != null ? config.liveObservationEnabled : null;
        return enabled != null ? enabled : true;
    }
}
