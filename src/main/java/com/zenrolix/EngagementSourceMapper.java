/*
 * RxJava mapping step that fetches a token from the holder's authenticator, which must be a
 * FetchTokenCache or the cast throws. It returns the fetch stream mapped through
 * EngagementRequestMapper with the request body.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.functions.Function;

import org.json.JSONObject;

public final class EngagementSourceMapper implements Function<JSONObject, Object> {

    public final VisitorRepositoryHolder source;

    public EngagementSourceMapper(VisitorRepositoryHolder source) {
        this.source = source;
    }

    @Override
    public final Object apply(@NonNull JSONObject requestBody) {
        return ((FetchTokenCache)source.authenticator).fetchToken().map(new EngagementRequestMapper(source, requestBody));
    }
}
