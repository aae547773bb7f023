/*
 * Looks up, in each EngagementStateSnapshot it receives, the outcome for the call name fixed at
 * construction.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

public final class StringArgFunction implements Function {

    public final String value;

    public StringArgFunction(String callName) {
        this.value = callName;
    }

    @Override
    public final Object apply(Object t) {
        return ((EngagementStateSnapshot) t).findOutcome(this.value);
    }
}
