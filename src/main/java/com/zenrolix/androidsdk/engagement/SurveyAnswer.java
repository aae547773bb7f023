/*
 * Stores a question id and a response of type T, with the Gson field names question_id and
 * response used for serialization.
 */
package com.zenrolix.androidsdk.engagement;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class SurveyAnswer<T> implements Survey.Answer {

    @SerializedName("question_id")
    @NonNull
    private final String questionId;
    @SerializedName("response")
    @NonNull
    private final T response;

    public SurveyAnswer(@NonNull String questionId, @NonNull T response) {
        this.questionId = questionId;
        this.response = response;
    }

    @NonNull
    @Override
    public String getQuestionId() {
        return questionId;
    }

    @NonNull
    @Override
    public <T1> T1 getResponse() {
        // Unchecked cast to the caller's T1. For example, reading an Integer response into a
        // String variable throws ClassCastException at that assignment.
        return (T1) response;
    }
}
