/*
 * Declares the attachment type a message carries. The Type constants map to JSON strings through
 * Gson serialized names, and UNKNOWN is the one constant without such a name.
 */
package com.zenrolix.androidsdk.chat;

import com.zenrolix.RetainedAtRuntime;
import com.google.gson.annotations.SerializedName;

public interface MessageAttachment {

  enum Type {
    @SerializedName("files")
    FILES,
    @SerializedName("single_choice")
    SINGLE_CHOICE,
    @SerializedName("single_choice_response")
    SINGLE_CHOICE_RESPONSE,
    @RetainedAtRuntime
    UNKNOWN
  }

  Type getType();
}
