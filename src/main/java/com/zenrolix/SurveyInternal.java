/*
 * Holds one survey tied to an engagement and moves it between Android components as a Parcel.
 * SurveyInternal adds the engagement id to the inherited survey details, its questions are
 * Question objects, and each question may have a list of Option2 choices. All three types write
 * their fields to a Parcel in a fixed order, and their Parcel constructors read the fields back in
 * that same order. Nested lists go through writeTypedList and createTypedArrayList with each
 * type's CREATOR. Gson's SerializedName annotations bind Question and Option2 fields to JSON keys.
 */
package com.zenrolix;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrolix.androidsdk.engagement.Survey;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Assigns the inherited fields surveyId, surveyName, siteId, title, description, type and
 * questions directly in its constructors and adds engagementId, which it alone owns.
 */
public class SurveyInternal extends SurveyResponse.SurveyDetails implements Survey {
    public final String engagementId;

    /**
     * Stores details.questions itself rather than a copy, so this survey and details share one
     * list.
     */
    public SurveyInternal(@NonNull SurveyResponse.SurveyDetails details, @NonNull String engagementId) {
        this(details.surveyId, details.surveyName, details.siteId, details.title,
                details.description, details.type, details.questions, engagementId);
    }

    public SurveyInternal(@NonNull String id, @NonNull String name, @NonNull String siteId,
                          @NonNull String title, @NonNull String description,
                          @NonNull SurveyType type, @NonNull List<Question> questions,
                          @NonNull String engagementId) {
        this.surveyId = id;
        this.surveyName = name;
        this.siteId = siteId;
        this.title = title;
        this.description = description;
        this.type = type;
        this.questions = questions;
        this.engagementId = engagementId;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side without the other shifts every later value into the wrong field.
     */
    public SurveyInternal(@NotNull Parcel in) {
        surveyId = in.readString();
        surveyName = in.readString();
        siteId = in.readString();
        title = in.readString();
        description = in.readString();
        int tmpType = in.readInt();
        // An ordinal of -1 stands for a null type; any other value indexes SurveyType.values(), so
        // a written ordinal of 2 reads back as the third constant, and an ordinal beyond the array
        // throws ArrayIndexOutOfBoundsException.
        type = tmpType == -1 ? null : SurveyType.values()[tmpType];
        // Android's createTypedArrayList returns null when the list was written as null, so
        // questions can come back null.
        questions = in.createTypedArrayList(Question.CREATOR);
        engagementId = in.readString();
    }

    @Override
    public final String getEngagementId() {
        return engagementId;
    }

    /**
     * Android's Parcelable contract requires this public static CREATOR; it rebuilds instances
     * through the Parcel constructor and allocates typed arrays.
     */
    public static final Parcelable.Creator<SurveyInternal> CREATOR = new Parcelable.Creator<SurveyInternal>() {
        @Override
        public SurveyInternal createFromParcel(Parcel in) {
            return new SurveyInternal(in);
        }

        @Override
        public SurveyInternal[] newArray(int size) {
            return new SurveyInternal[size];
        }
    };

    @Override
    public final int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(surveyId);
        dest.writeString(surveyName);
        dest.writeString(siteId);
        dest.writeString(title);
        dest.writeString(description);
        // Enums are written as their ordinal, with -1 marking null, which the Parcel constructor
        // decodes.
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeTypedList(questions);
        dest.writeString(engagementId);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o)
            return true;
        // getClass, not instanceof, is checked, so an instance of a subclass never equals a
        // SurveyInternal.
        if (o == null || getClass() != o.getClass())
            return false;
        SurveyInternal that = (SurveyInternal) o;
        // Covers all eight fields. Enum type uses ==, which is exact because each constant is a
        // single instance. The questions lists must hold equal Question objects in the same order.
        return surveyId.equals(that.surveyId) &&
                surveyName.equals(that.surveyName) &&
                siteId.equals(that.siteId) &&
                title.equals(that.title) &&
                description.equals(that.description) &&
                type == that.type &&
                questions.equals(that.questions) &&
                engagementId.equals(that.engagementId);
    }

    @Override
    public final int hashCode() {
        // Hashes the same eight fields that equals compares, so equal surveys hash alike.
        return Objects.hash(surveyId, surveyName, siteId, title, description, type, questions, engagementId);
    }

    @Override
    public final String toString() {
        // Prints only id, title, description, questions and engagementId; surveyName, siteId and
        // type are left out.
        return "SurveyInternal{" +
                "id='" + surveyId + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", questions=" + questions +
                ", engagementId='" + engagementId + '\'' +
                '}';
    }

    /**
     * One survey question, built either from JSON through its SerializedName keys or from a
     * Parcel; it implements Survey.Question through its getters.
     */
    public static class Question implements Survey.Question {
        @SerializedName("id")
        @NonNull
        private String id;
        @SerializedName("name")
        @NonNull
        private String name;
        @SerializedName("text")
        @NonNull
        private String text;
        @SerializedName("type")
        @NonNull
        private QuestionType type;
        /**
         * Timestamps and author fields stay as the raw strings given; nothing here parses them.
         */
        @SerializedName("created_at")
        @NonNull
        private String createdAt;
        @SerializedName("created_by")
        @NonNull
        private String createdBy;
        @SerializedName("updated_at")
        @NonNull
        private String updatedAt;
        @SerializedName("updated_by")
        @NonNull
        private String updatedBy;
        /**
         * Primitive fields default to false and 0 when absent from the JSON source.
         */
        @SerializedName("required")
        private boolean required;
        @SerializedName("position")
        private int position;
        @SerializedName("site_id")
        @NonNull
        private String siteId;
        /**
         * May be null, unlike the other object fields; getOptions and equals each deal with null
         * in their own way.
         */
        @SerializedName("options")
        @Nullable
        private List<Question.Option2> options;

        /**
         * Stores options exactly as passed, null included, without copying the list.
         */
        public Question(@NonNull String id, @NonNull String name, @NonNull String text,
                        @NonNull QuestionType type, @NonNull String createdAt, @NonNull String createdBy,
                        @NonNull String updatedAt, @NonNull String updatedBy, boolean required,
                        int position, @NonNull String siteId, @Nullable List<Question.Option2> options) {
            this.id = id;
            this.name = name;
            this.text = text;
            this.type = type;
            this.createdAt = createdAt;
            this.createdBy = createdBy;
            this.updatedAt = updatedAt;
            this.updatedBy = updatedBy;
            this.required = required;
            this.position = position;
            this.siteId = siteId;
            this.options = options;
        }

        /**
         * Reads in the same order writeToParcel writes. required is read as a byte, so any nonzero
         * value becomes true, matching the 1 or 0 written.
         */
        public Question(@NotNull Parcel in) {
            id = in.readString();
            name = in.readString();
            text = in.readString();
            int tmpType = in.readInt();
            // -1 restores a null type; any other value is taken as an index into
            // QuestionType.values().
            type = tmpType == -1 ? null : QuestionType.values()[tmpType];
            createdAt = in.readString();
            createdBy = in.readString();
            updatedAt = in.readString();
            updatedBy = in.readString();
            required = in.readByte() != 0;
            position = in.readInt();
            siteId = in.readString();
            // A null options list written by writeTypedList reads back as null here.
            options = in.createTypedArrayList(Option2.CREATOR);
        }

        @Override
        public final String getId() {
            return id;
        }

        @Override
        public final String getName() {
            return name;
        }

        @Override
        public final String getText() {
            return text;
        }

        @Override
        public final QuestionType getType() {
            return type;
        }

        @Override
        public final boolean isRequired() {
            return required;
        }

        @Override
        public final int getPosition() {
            return position;
        }

        @Override
        public final String getSiteId() {
            return siteId;
        }

        @Override
        public final List getOptions() {
            // Questions without options carry no list
            if (options == null) {
                // Gives callers an empty list instead of null, so they can iterate without a
                // check.
                return new ArrayList<Option2>();
            }
            // A fresh ArrayList holding the same Option2 objects: callers may add or remove
            // entries without changing this question, though the options themselves are shared.
            return new ArrayList<Option2>(options);
        }

        public static final Parcelable.Creator<Question> CREATOR = new Parcelable.Creator<Question>() {
            @Override
            public Question createFromParcel(Parcel in) {
                return new Question(in);
            }

            @Override
            public Question[] newArray(int size) {
                return new Question[size];
            }
        };

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(text);
            // The type ordinal goes in fourth, between text and createdAt, which is where the
            // Parcel constructor expects it.
            dest.writeInt(type == null ? -1 : type.ordinal());
            dest.writeString(createdAt);
            dest.writeString(createdBy);
            dest.writeString(updatedAt);
            dest.writeString(updatedBy);
            dest.writeByte((byte) (required ? 1 : 0));
            dest.writeInt(position);
            dest.writeString(siteId);
            dest.writeTypedList(options);
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            Question question = (Question) o;
            // Compares all twelve fields. Options uses Objects.equals because it may be null, so a
            // null list and an empty list differ here even though getOptions returns an empty list
            // for both.
            return required == question.required &&
                    position == question.position &&
                    id.equals(question.id) &&
                    name.equals(question.name) &&
                    text.equals(question.text) &&
                    type == question.type &&
                    createdAt.equals(question.createdAt) &&
                    createdBy.equals(question.createdBy) &&
                    updatedAt.equals(question.updatedAt) &&
                    updatedBy.equals(question.updatedBy) &&
                    siteId.equals(question.siteId) &&
                    Objects.equals(options, question.options);
        }

        @Override
        public final int hashCode() {
            // Hashes the same twelve fields that equals compares; required and position are boxed
            // by Objects.hash.
            return Objects.hash(id, name, text, type, createdAt, createdBy, updatedAt, updatedBy, required, position, siteId, options);
        }

        @Override
        public final String toString() {
            // Prints only id, text, type, position and options.
            return "Question{" +
                    "id='" + id + '\'' +
                    ", text='" + text + '\'' +
                    ", type=" + type +
                    ", position=" + position +
                    ", options=" + options +
                    '}';
        }

        /**
         * One answer choice of a question, with its JSON-bound id, label, default flag and display
         * position.
         */
        public static class Option2 implements Option {
            @SerializedName("id")
            @NonNull
            private String id;
            @SerializedName("label")
            @NonNull
            private String label;
            @SerializedName("is_default")
            private boolean isDefault;
            @SerializedName("position")
            private int position;

            public Option2(@NonNull String id, @NonNull String label,
                           boolean isDefault, int position) {
                this.id = id;
                this.label = label;
                this.isDefault = isDefault;
                this.position = position;
            }

            /**
             * Reads id, label, the default flag as a byte (nonzero means true) and position, in
             * the order writeToParcel writes them.
             */
            public Option2(@NotNull Parcel in) {
                id = in.readString();
                label = in.readString();
                isDefault = in.readByte() != 0;
                position = in.readInt();
            }

            @Override
            public final String getId() {
                return id;
            }

            @Override
            public final String getLabel() {
                return label;
            }

            @Override
            public final boolean isDefault() {
                return isDefault;
            }

            @Override
            public final int getPosition() {
                return position;
            }

            public static final Parcelable.Creator<Option2> CREATOR = new Parcelable.Creator<Option2>() {
                @Override
                public Option2 createFromParcel(Parcel in) {
                    return new Option2(in);
                }

                @Override
                public Option2[] newArray(int size) {
                    return new Option2[size];
                }
            };

            @Override
            public final int describeContents() {
                return 0;
            }

            @Override
            public final void writeToParcel(Parcel dest, int flags) {
                dest.writeString(id);
                dest.writeString(label);
                dest.writeByte((byte) (isDefault ? 1 : 0));
                dest.writeInt(position);
            }

            @Override
            public final boolean equals(Object o) {
                if (this == o)
                    return true;
                if (o == null || getClass() != o.getClass())
                    return false;
                Option2 option = (Option2) o;
                // Equal only when all four fields match; id and label are compared with
                // String.equals.
                return isDefault == option.isDefault &&
                        position == option.position &&
                        id.equals(option.id) &&
                        label.equals(option.label);
            }

            @Override
            public final int hashCode() {
                // Hashes the same four fields that equals checks.
                return Objects.hash(id, label, isDefault, position);
            }

            @Override
            public final String toString() {
                return "Option{" +
                        "id='" + id + '\'' +
                        ", label='" + label + '\'' +
                        ", isDefault=" + isDefault +
                        ", position=" + position +
                        '}';
            }
        }
    }
}
