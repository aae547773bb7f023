/*
 * Message kinds Gson reads from "chat", "suggestion" and "prompt"; UNKNOWN has no serialized name.
 */
package com.zenrolix;

import com.google.gson.annotations.SerializedName;

public enum MessageKind {
    @SerializedName("chat") CHAT,
    @SerializedName("suggestion") SUGGESTION,
    @SerializedName("prompt") PROMPT,
    @RetainedAtRuntime UNKNOWN
}
