package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

public final class ResultValueExtractor implements Function {
    public static final ResultValueExtractor instance = new ResultValueExtractor();

    @Override
    public final Object apply(Object item) {
        AccessToken token = (AccessToken) item;
        // Converts the access token into its bearer header form.
        return token.toBearerHeader();
    }
}
