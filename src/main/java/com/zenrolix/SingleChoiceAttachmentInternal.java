/*
 * Single-choice chat attachment in two shapes. The question shape, typed SINGLE_CHOICE, carries
 * options and an image URL; the answer shape, typed SINGLE_CHOICE_RESPONSE, carries the chosen
 * option. Gson fills the fields from selected_option, options and image_url. selectedOptionText
 * has no serialized name, so Gson maps it by its field name. The getters return the stored values
 * unchanged, and toString lists every field plus the type.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import com.zenrolix.androidsdk.chat.MessageAttachment;
import com.zenrolix.androidsdk.chat.SingleChoiceAttachment;
import com.zenrolix.androidsdk.chat.SingleChoiceOption;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Optional;

public class SingleChoiceAttachmentInternal extends MessageAttachmentImpl implements SingleChoiceAttachment {

    @SerializedName("selected_option")
    private final String selectedOption;

    @SerializedName("options")
    private final SingleChoiceOptionInternal[] options;

    @SerializedName("image_url")
    private final String imageUrl;

    public final String selectedOptionText;

    /**
     * This is only used for single choice response messages
     *
     * @param selectedOption optional
     */
    public SingleChoiceAttachmentInternal(String selectedOption, String selectedOptionText) {
        super(MessageAttachment.Type.SINGLE_CHOICE_RESPONSE);
        this.selectedOption = selectedOption;
        this.selectedOptionText = selectedOptionText;
        this.options = null;
        this.imageUrl = null;
    }
    /**
     * Question form: both selection fields stay null.
     */
    public SingleChoiceAttachmentInternal(@NonNull SingleChoiceOptionInternal[] options, @NonNull String imageUrl) {
        super(Type.SINGLE_CHOICE);
        this.selectedOption = null;
        this.selectedOptionText = null;
        this.options = options;
        this.imageUrl = imageUrl;
    }

    /**
     * The type is taken as given, so nothing ties it to which fields are set.
     */
    public SingleChoiceAttachmentInternal(MessageAttachment.Type type, String selectedOption, String selectedOptionText, SingleChoiceOptionInternal[] options, String imageUrl) {
        super(type);
        this.selectedOption = selectedOption;
        this.selectedOptionText = selectedOptionText;
        this.options = options;
        this.imageUrl = imageUrl;
    }

    @Override
    public final String getSelectedOption() {
        return selectedOption;
    }

    @Override
    public final String getSelectedOptionText() {
        return selectedOptionText;
    }

    @Override
    public final Optional<String> getImageUrl() {
        // A missing URL, as in every answer built by the first constructor, gives an empty
        // Optional.
        return Optional.ofNullable(imageUrl);
    }

    @Override
    public final SingleChoiceOption[] getOptions() {
        // Null for answer forms; the stored array itself is returned.
        return options;
    }

    @Override
    public final String toString() {
        return "SingleChoiceAttachment{" +
                "selectedOption='" + selectedOption + '\'' +
                ", options=" + Arrays.toString(options) +
                ", imageUrl='" + imageUrl + '\'' +
                ", selectedOptionText='" + selectedOptionText + '\'' +
                ", type='" + getType() + '\'' +
                "} ";
    }

}
