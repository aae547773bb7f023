/*
 * Pairs each emitted string with the stored WebViewMessenger as a Kotlin Pair, messenger first; a
 * null string throws NullPointerException.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import kotlin.TuplesKt;

public final class TokenPairMapper implements Function {
    public final WebViewMessenger key;

    public TokenPairMapper(WebViewMessenger key) {
        this.key = key;
    }

    @Override
    public final Object apply(Object token) {
        String value = (String) token;
        value.getClass();
        return TuplesKt.to(key, value);
    }
}
