/*
 * Lists media direction modes whose JSON forms are set by Gson serialized names, with NONE mapped
 * to the string "null".
 */
package com.zenrolix.androidsdk.comms;

import com.zenrolix.RetainedAtRuntime;
import com.google.gson.annotations.SerializedName;

public enum MediaDirection {
    // WHEN NULL
    @RetainedAtRuntime
    @SerializedName("null")
    NONE,
    @SerializedName("one_way")
    ONE_WAY,
    @SerializedName("two_way")
    TWO_WAY
}
