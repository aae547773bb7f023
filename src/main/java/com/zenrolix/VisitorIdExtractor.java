/*
 * Maps a visitor to its visitor id string, as a shared stateless instance for RxJava map steps.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

public final class VisitorIdExtractor implements Function<VisitorInternal, String> {
    public static final VisitorIdExtractor instance = new VisitorIdExtractor();

    public VisitorIdExtractor() {
    }

    @Override
    public final String apply(VisitorInternal visitor) {
        return visitor.getVisitorId();
    }
}
