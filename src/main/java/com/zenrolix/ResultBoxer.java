/*
 * Wraps fetched site info as a successful Result through the token cache's helper.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import kotlin.Result;

public final class ResultBoxer implements Function {
    public static final ResultBoxer INSTANCE = new ResultBoxer();

    public ResultBoxer() {
    }

    @Override
    public final Object apply(Object p0) {
        SiteInfoInternal payload = (SiteInfoInternal) p0;
        // Wrapping lets site info pass through streams that carry Result values.
        return FetchTokenCache.successResult(payload);
    }
}
