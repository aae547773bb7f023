/*
 * Sends survey answers for an engagement to the API on behalf of the current visitor. It fetches
 * the visitor once, uses the visitor's access token as the bearer token, and posts the answers
 * with the site API key. The shared ResultConverter turns the HTTP result into completion or an
 * error.
 */
package com.zenrolix;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import retrofit2.adapter.rxjava3.Result;

public class VisitorRepository {
    public final ApiService api;
    public final VisitorChatController sessionStore;

    public VisitorRepository(@NonNull VisitorChatController sessionStore, @NonNull EventMarker apiConfig, @NonNull RetrofitFactory retrofitFactory) {
        this(sessionStore, retrofitFactory.createForConfig(apiConfig).create(ApiService.class));
    }

    @VisibleForTesting
    public VisitorRepository(@NonNull VisitorChatController sessionStore, @NotNull ApiService api) {
        this.sessionStore = sessionStore;
        this.api = api;
    }

    public final Completable postSessionData(@NonNull List answeredQuestions, @NotNull String engagementId, @NonNull String siteApiKey) {
        SurveyAnswersRequest surveyAnswersBody = new SurveyAnswersRequest(engagementId, answeredQuestions);
        // The token lookup and the submit run one after the other; if fetching the visitor fails,
        // the Completable ends with that error before any request is sent.
        Single singleFetch = this.sessionStore.fetchVisitorOnce().map(response -> ((VisitorInternal) response).getAccessTokenData()).flatMap(accessToken -> {
            return this.api.submitSurveyAnswers((BearerToken) accessToken, siteApiKey, surveyAnswersBody);
        });
        ResultConverter errorMapper = ResultConverter.instance;
        // Only the HTTP result is checked; any response body is dropped when the result becomes a
        // Completable.
        return singleFetch.flatMapCompletable(result -> errorMapper.toCompletable((Result) result));
    }
}
