package com.zenrolix

import com.google.gson.annotations.SerializedName

/**
 * The type of an interaction entry ("type" when read, "entry_type" when sent).
 */
enum class EntryType {
    @SerializedName("chat_message") CHAT_MESSAGE,
    @SerializedName("options_message") OPTIONS_MESSAGE,
    @SerializedName("option_selected") OPTION_SELECTED,
    @SerializedName("file_created") FILE_CREATED,
    @RetainedAtRuntime UNKNOWN
}
