/*
 * Gson target for a survey payload: an optional survey object with its id, name, site, title,
 * description, type and questions, read back through getters.
 */
package com.zenrolix;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrolix.androidsdk.engagement.Survey;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SurveyResponse {
    @SerializedName("survey")
    @Nullable
    private SurveyDetails survey;

    /**
     * Null when the payload carries no survey object.
     */
    @Nullable
    public final SurveyDetails getSurvey() {
        return this.survey;
    }

    /**
     * Serializable, so Java serialization of it succeeds only if the questions list and its
     * elements are serializable too.
     */
    public static class SurveyDetails implements Serializable {
        @SerializedName("id")
        @NonNull
        protected String surveyId;

        @SerializedName("name")
        @NonNull
        protected String surveyName;

        @SerializedName("site_id")
        @NonNull
        protected String siteId;

        @SerializedName("title")
        @NonNull
        protected String title;

        @SerializedName("description")
        @NonNull
        protected String description;

        @SerializedName("type")
        @NonNull
        protected Survey.SurveyType type;

        @SerializedName("questions")
        @NonNull
        protected List<SurveyInternal.Question> questions;

        public final String getId() {
            return surveyId;
        }

        public final String getName() {
            return surveyName;
        }

        public final String getSiteId() {
            return siteId;
        }

        @NonNull
        public final String getTitle() {
            return title;
        }

        @NonNull
        public final String getDescription() {
            return description;
        }

        @NonNull
        public final Survey.SurveyType getType() {
            return type;
        }

        @NonNull
        public final List<Survey.Question> getQuestions() {
            // Returns a fresh ArrayList on each call, so changes made by the caller leave the
            // stored questions untouched. The copy widens the element type from
            // SurveyInternal.Question to Survey.Question.
            return new ArrayList<>(questions);
        }
    }
}
