/*
 * Maps a SurveyResponse to an Optional of its survey, which is empty when the response has no
 * survey.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import java.util.Optional;

public final class OptionalOfFunction implements Function {
    public static final OptionalOfFunction INSTANCE = new OptionalOfFunction();

    @Override
    public final Object apply(Object o) {
        SurveyResponse response = (SurveyResponse) o;
        return Optional.ofNullable(response.getSurvey());
    }
}
