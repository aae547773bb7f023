/*
 * Holds a queue's availability status together with the engagement media types it supports, in
 * public final fields with matching getters and a readable toString.
 */
package com.zenrolix.androidsdk.queuing;

import androidx.annotation.NonNull;

import com.zenrolix.androidsdk.Engagement;
import com.zenrolix.RetainedAtRuntime;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class QueueState {
    @SuppressWarnings("unused")
    public enum Status {
        /**
         * Gson reads the JSON value "opened" as OPEN; the other annotated constants likewise use
         * their lowercase serialized names.
         */
        @SerializedName("opened")
        OPEN,

        @SerializedName("closed")
        CLOSED,

        /**
         * Queue exceeded the max queue size.
         */
        @SerializedName("full")
        FULL,

        /**
         * Queue is unstaffed. No operators can be found.
         */
        @SerializedName("unstaffed")
        UNSTAFFED,

        @RetainedAtRuntime
        UNKNOWN
    }

    public final Status status;

    public final Engagement.MediaType[] medias;

    public QueueState(Status status, Engagement.MediaType[] medias) {
        this.status = status;
        // The array reference is stored as given, so later changes to the caller's array show
        // through getMedias.
        this.medias = medias;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Engagement media types that the queue supports.
     */
    public Engagement.MediaType[] getMedias() {
        return medias;
    }

    @NonNull
    @Override
    public String toString() {
        // Arrays.toString prints each media element rather than the array's identity hash, and
        // prints "null" for a null array.
        return "QueueState{" +
                "status=" + status +
                ", media=" + Arrays.toString(medias) +
                '}';
    }
}
