/*
 * Lookup table from a MessageAttachment.Type ordinal to a small case number: SINGLE_CHOICE gives
 * 1, SINGLE_CHOICE_RESPONSE gives 2 and FILES gives 3.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.chat.MessageAttachment;

public abstract class MessageAttachmentTypeSwitchMap {
  public static final int[] $SwitchMap$com$glia$androidsdk$chat$MessageAttachment$Type;

  static {
    // The array is sized to the enum at run time, so every other type keeps 0, which matches no
    // numbered case.
    int[] iArr = $SwitchMap$com$glia$androidsdk$chat$MessageAttachment$Type = new int[MessageAttachment.Type.values().length];
    // Constants missing from the runtime enum are skipped.
    try {
      iArr[MessageAttachment.Type.SINGLE_CHOICE.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      iArr[MessageAttachment.Type.SINGLE_CHOICE_RESPONSE.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      iArr[MessageAttachment.Type.FILES.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
  }
}
