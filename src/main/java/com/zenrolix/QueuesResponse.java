/*
 * Gson-bound response holding the queue list.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.queuing.Queue;
import com.google.gson.annotations.SerializedName;

/**
 * Data object for queues response
 */
public class QueuesResponse {
    @SerializedName("queues")
    private Queue[] queues;

    /**
     * Returns the field itself, and null if the response had no "queues" key.
     */
    public final Queue[] getQueues() {
        return queues;
    }
}
