/*
 * Models a survey sent for an engagement: metadata, a survey type, and a list of questions, each
 * with a type, a required flag, a position and optional answer options. Survey, Question and
 * Option all extend Serializable and Parcelable, so they can be placed in Bundles or Intents.
 * Answers go the other way through the makeAnswer factories, which wrap a question id and a
 * String, int or boolean response in SurveyAnswer.
 */
package com.zenrolix.androidsdk.engagement;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrolix.RetainedAtRuntime;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public interface Survey extends Serializable, Parcelable {

    enum SurveyType {
        @SerializedName("operator")
        OPERATOR,
        @SerializedName("visitor")
        VISITOR,
        @RetainedAtRuntime
        UNKNOWN
    }

    interface Question extends Serializable, Parcelable {
        @NonNull
        String getId();

        @NonNull
        String getName();

        @NonNull
        String getText();

        @NonNull
        Question.QuestionType getType();

        boolean isRequired();

        int getPosition();

        @NonNull
        String getSiteId();

        /**
         * Nullable, so callers must check for null before iterating.
         */
        @Nullable
        List<Question.Option> getOptions();

        interface Option extends Serializable, Parcelable {
            @NonNull
            String getId();

            @NonNull
            String getLabel();

            boolean isDefault();

            int getPosition();
        }

        enum QuestionType {
            @SerializedName("text")
            TEXT,
            @SerializedName("scale")
            SCALE,
            @SerializedName("single_choice")
            SINGLE_CHOICE,
            @SerializedName("boolean")
            BOOLEAN,
            @RetainedAtRuntime
            UNKNOWN
        }
    }

    interface Answer {

        @NonNull
        String getQuestionId();

        /**
         * The caller chooses T at each call. With SurveyAnswer, the cast is unchecked, so a wrong
         * T surfaces as a ClassCastException where the result is used.
         */
        @NonNull
        <T> T getResponse();

        /**
         * The int and boolean overloads box their argument, so the stored response is a String, an
         * Integer or a Boolean.
         */
        @NonNull
        static Answer makeAnswer(@NonNull String questionId, @NonNull String response) {
            return new SurveyAnswer<>(questionId, response);
        }

        @NonNull
        static Answer makeAnswer(@NonNull String questionId, int response) {
            return new SurveyAnswer<>(questionId, response);
        }

        @NonNull
        static Answer makeAnswer(@NonNull String questionId, boolean response) {
            return new SurveyAnswer<>(questionId, response);
        }
    }

    @NonNull
    String getId();

    @NonNull
    String getName();

    @NonNull
    String getSiteId();

    @NonNull
    String getEngagementId();

    @NonNull
    String getTitle();

    @NonNull
    String getDescription();

    @NonNull
    SurveyType getType();

    @NonNull
    List<Question> getQuestions();
}
