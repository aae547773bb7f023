package com.zenrolix;

import androidx.annotation.NonNull;

import com.zenrolix.androidsdk.engagement.Survey;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson request body pairing an engagement id with survey answers, written as engagement_id and
 * answers.
 */
public class SurveyAnswersRequest {

    @SerializedName("engagement_id")
    @NonNull
    private final String engagementId;

    @SerializedName("answers")
    @NonNull
    private final List<Survey.Answer> answers;

    public SurveyAnswersRequest(@NonNull String engagementId, @NonNull List<Survey.Answer> answers) {
        this.engagementId = engagementId;
        // The list is kept as given and is set only here.
        this.answers = answers;
    }
}
