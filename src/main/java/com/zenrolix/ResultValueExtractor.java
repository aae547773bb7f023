package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

/**
 * Shared mapper that turns an AccessToken into a BearerToken, the type OperatorApi takes for its
 * Authorization header.
 */
public final class ResultValueExtractor implements Function<AccessToken, BearerToken> {
    public static final ResultValueExtractor instance = new ResultValueExtractor();

    @Override
    public final BearerToken apply(AccessToken token) {
        return token.toBearerHeader();
    }
}
