package com.zenrolix;

import androidx.annotation.VisibleForTesting;

import com.zenrolix.androidsdk.chat.SingleChoiceAttachment;
import com.zenrolix.androidsdk.chat.SingleChoiceOption;
import com.google.gson.annotations.SerializedName;

/**
 * Chat answer option, read by Gson, holding a display text and a value.
 */
public class SingleChoiceOptionInternal implements SingleChoiceOption {

    /**
     * When reading, Gson accepts either "text" or "label" for this field and always writes it back
     * as "text".
     */
    @SerializedName(value = "text", alternate = "label")
    private String text;

    @SerializedName("value")
    private String value;

    @VisibleForTesting
    public SingleChoiceOptionInternal(String text, String value) {
        this.text = text;
        this.value = value;
    }

    @Override
    public final String getText() {
        return text;
    }

    @Override
    public final String getValue() {
        return value;
    }

    @Override
    public final SingleChoiceAttachment asSingleChoiceResponse() {
        // The new answer stores value as the selected option and text as its display text, typed
        // SINGLE_CHOICE_RESPONSE with no options or image.
        return new SingleChoiceAttachmentInternal(value, text);
    }

    @Override
    public final String toString() {
        return "SingleChoiceOptionInternal{" +
                "text='" + text + '\'' +
                ", value='" + value + '\'' +
                '}';
    }

}
