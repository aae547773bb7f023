/*
 * Gson-mapped capability set holding a single "text" flag. The flag defaults to false and has no
 * setter, so it is filled from JSON.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import com.zenrolix.androidsdk.engagement.Capabilities;
import com.google.gson.annotations.SerializedName;

public class TextCapabilities implements Capabilities {

    @SerializedName("text")
    private boolean text;

    @Override
    public boolean isText() {
        return text;
    }

    @NonNull
    public String toString() {
        return "Capabilities{" +
                "text=" + text +
                '}';
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TextCapabilities)) return false;

        TextCapabilities that = (TextCapabilities) o;

        return text == that.text;
    }

    /**
     * Matches equals, which compares only text. Boolean hashes are 1231 for true and 1237 for
     * false.
     */
    public int hashCode() {
        return Boolean.valueOf(text).hashCode();
    }
}
