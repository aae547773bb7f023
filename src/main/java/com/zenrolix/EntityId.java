/*
 * Wraps a string id that Gson reads from the "id" key; equality and hash depend only on that id.
 */
package com.zenrolix;

import androidx.annotation.VisibleForTesting;

import com.google.gson.annotations.SerializedName;

public class EntityId {
    @SerializedName("id")
    private String id;

    @VisibleForTesting
    public EntityId(String id) {
        this.id = id;
    }

    public final String getId() {
        return id;
    }

    @Override
    public final boolean equals(Object other) {
        // instanceof is false for null and for other types, so both return false.
        if (other instanceof EntityId) {
            // Ids are compared by value; a null id on this side throws NullPointerException.
            return this.id.equals(((EntityId)other).id);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Equal ids give equal hashes, which keeps this consistent with equals for hash-based
        // collections.
        return this.id.hashCode();
    }
}
