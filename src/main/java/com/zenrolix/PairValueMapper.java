/*
 * Ignores its input and always returns the access-token pair it was built with.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import kotlin.Pair;

public final class PairValueMapper implements Function {
    public final Pair receiver;

    public PairValueMapper(Pair<AccessToken, AccessToken> pair) {
        this.receiver = pair;
    }

    @Override
    public final Object apply(Object p0) {
        // Visitor emissions are used only as a trigger.
        return this.receiver;
    }
}
