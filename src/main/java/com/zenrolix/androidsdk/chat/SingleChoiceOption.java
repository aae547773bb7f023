/*
 * One selectable option with a value and text that can be turned into a single-choice response
 * attachment.
 */
package com.zenrolix.androidsdk.chat;

public interface SingleChoiceOption {
    String getValue();

    String getText();

    SingleChoiceAttachment asSingleChoiceResponse();
}
