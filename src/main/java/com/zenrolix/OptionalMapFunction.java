/*
 * Rx mapping step that turns an optional survey details value into an optional SurveyInternal
 * carrying the stored tag. An empty Optional stays empty.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import java.util.Optional;

import kotlin.jvm.functions.Function1;

public final class OptionalMapFunction implements Function<Optional<SurveyResponse.SurveyDetails>, Optional<SurveyInternal>> {
    public final String tag;

    public OptionalMapFunction(String tag) {
        this.tag = tag;
    }

    public static final SurveyInternal createPayload(String tag, SurveyResponse.SurveyDetails surveyDetails) {
        return new SurveyInternal(surveyDetails, tag);
    }

    public static final SurveyInternal applyFunction(Function1 function, Object p1) {
        return (SurveyInternal) function.invoke(p1);
    }

    public final Optional<SurveyInternal> mapOptional(Optional<SurveyResponse.SurveyDetails> input) {
        // The conversion goes through a Kotlin Function1 and the cast in applyFunction. The lambda
        // is rebuilt on each call and captures only the tag.
        Function1<SurveyResponse.SurveyDetails, SurveyInternal> f = details -> createPayload(tag, details);
        return input.map(value -> applyFunction(f, value));
    }

    @Override
    public final Optional<SurveyInternal> apply(Optional<SurveyResponse.SurveyDetails> t) {
        return mapOptional(t);
    }
}
