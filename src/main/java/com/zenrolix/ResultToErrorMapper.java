/*
 * Typed flatMapCompletable step that converts each Retrofit Result to a Completable through the
 * held ResultConverter; TopicMessageSender uses it to turn the push registration response into
 * completion or error.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.functions.Function;

import retrofit2.adapter.rxjava3.Result;

public final class ResultToErrorMapper implements Function<Result<?>, Completable> {
    public final ResultConverter mapper;

    public ResultToErrorMapper(ResultConverter gliaErrorMapper) {
        this.mapper = gliaErrorMapper;
    }

    @Override
    public final Completable apply(Result<?> result) {
        result.getClass();
        return this.mapper.toCompletable(result);
    }
}
