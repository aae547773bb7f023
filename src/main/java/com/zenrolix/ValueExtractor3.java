/*
 * Extracts the id from each engagement info.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

public final class ValueExtractor3 implements Function {
    public static final ValueExtractor3 INSTANCE;

    public ValueExtractor3() {
    }

    @Override
    public final Object apply(Object p0) {
        return ((EngagementInfo) p0).getId();
    }

    static {
        // The singleton is created once in the static initializer and reused by every caller.
        ValueExtractor3 extractor = new ValueExtractor3();
        INSTANCE = extractor;
    }
}
