/*
 * Describes a single-choice attachment: the offered options, the chosen value and its text, and an
 * optional image URL.
 */
package com.zenrolix.androidsdk.chat;

import androidx.annotation.NonNull;

import com.zenrolix.SingleChoiceAttachmentInternal;

import java.util.Optional;

public interface SingleChoiceAttachment extends MessageAttachment {
  /**
   * Factory that wraps the chosen option and its text in the internal implementation class.
   */
  @NonNull
  static SingleChoiceAttachment from(@NonNull String selectedOption, @NonNull String selectedOptionText) {
      return new SingleChoiceAttachmentInternal(selectedOption, selectedOptionText);
  }
  SingleChoiceOption[] getOptions();

  String getSelectedOption();

  String getSelectedOptionText();

  Optional<String> getImageUrl();
}
