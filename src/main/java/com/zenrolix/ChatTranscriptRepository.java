/*
 * Fetches an operator by ID. The visitor Single supplies a bearer token, the Retrofit OperatorApi
 * call runs with that token, and ResultConverter turns the Retrofit Result into a Single.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;

import java.util.Objects;

import retrofit2.adapter.rxjava3.Result;

public class ChatTranscriptRepository {
    public final OperatorApi api;
    public final Single visitorTokenSingle;

    public ChatTranscriptRepository(@NonNull EventMarker environment, @NonNull RetrofitFactory retrofitFactory, @NonNull Single<VisitorInternal> visitorTokenSingle) {
        // The API instance is built once per repository from the environment configuration.
        this.api = retrofitFactory.createForConfig(environment).create(OperatorApi.class);
        this.visitorTokenSingle = visitorTokenSingle;
    }

    public final Single<OperatorImpl> fetch(String operatorId) {
        // The token is taken from the visitor Single when the returned Single is subscribed, and
        // the network call is chained after it.
        return this.visitorTokenSingle.map(token -> ((VisitorInternal) token).getAccessTokenData()).flatMap(token -> fetchWithToken(operatorId, (BearerToken) token));
    }

    public final Single fetchWithRequest(BearerToken token, String operatorId) {
        Single single = this.api.fetchOperator(operatorId, token);
        ResultConverter converter = ResultConverter.instance;
        Objects.requireNonNull(converter);
        return single.flatMap(result -> converter.toSingle((Result) result));
    }

    public final SingleSource fetchWithToken(String operatorId, BearerToken token) {
        return fetchWithRequest(token, operatorId);
    }
}
