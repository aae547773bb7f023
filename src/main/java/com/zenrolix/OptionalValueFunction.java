/*
 * Ignores the visitor id it receives and returns the Optional token captured at construction,
 * turning each id into that constant value.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import java.util.Optional;

public final class OptionalValueFunction implements Function<String, Optional<Token>> {
    public final Optional<Token> value;

    public OptionalValueFunction(Optional<Token> value) {
        this.value = value;
    }

    @Override
    public final Optional<Token> apply(String visitorId) {
        return value;
    }
}
