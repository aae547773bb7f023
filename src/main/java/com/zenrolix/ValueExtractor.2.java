package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

public final class ValueExtractor implements Function {
    public static final ValueExtractor INSTANCE;

    public ValueExtractor() {
    }

    @Override
    public final Object apply(Object p0) {
        // Keeps only the engagement id and drops the rest of the info.
        return ((EngagementInfo) p0).getId();
    }

    static {
        ValueExtractor extractor = new ValueExtractor();
        INSTANCE = extractor;
    }
}
