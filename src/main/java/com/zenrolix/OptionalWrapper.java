/*
 * Wraps each token in a present Optional. Optional.of throws NullPointerException on a null token.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import java.util.Optional;

public final class OptionalWrapper implements Function<Token, Optional<Token>> {

    public static final OptionalWrapper instance = new OptionalWrapper();

    @Override
    public Optional<Token> apply(Token token) {
        return Optional.of(token);
    }
}
