/*
 * Wraps each engagement it is given in a new EngagementStateInternal; one shared static INSTANCE
 * serves as the mapping function.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

public final class ModelWrapper implements Function<EngagementInternal, EngagementStateInternal> {
    public static final ModelWrapper INSTANCE = new ModelWrapper();

    @Override
    public final EngagementStateInternal apply(EngagementInternal engagement) {
        return new EngagementStateInternal(engagement);
    }
}
