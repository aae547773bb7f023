package com.zenrolix.androidsdk.queuing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrolix.androidsdk.Engagement;

/**
 * Immutable snapshot of a queue. Fields are public and final, and the getters return the same
 * values.
 */
public class Queue {
    public final String id;

    public final String name;

    /**
     * Null means undetermined, which is distinct from false.
     */
    public final Boolean defaultFlag;

    public final QueueState state;

    /**
     * Last update time.
     */
    public final long lastUpdatedMillis;

    /**
     * Status and medias are wrapped in a new QueueState. The medias array is kept by reference,
     * not copied.
     */
    public Queue(String id, String name, QueueState.Status status,
                 Engagement.MediaType[] medias, Boolean defaultFlag, long lastUpdatedMillis) {
        this.id = id;
        this.name = name;
        this.defaultFlag = defaultFlag;
        this.lastUpdatedMillis = lastUpdatedMillis;
        this.state = new QueueState(status, medias);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Indicator if this queue is a default queue. If true, Visitor is always
     * routed to this queue if no further information is known. If null, then its status is undetermined.
     *
     * @return true if default, false if not, null if undecided
     */
    @Nullable
    public Boolean isDefault() {
        return defaultFlag;
    }

    @NonNull
    public QueueState getState() {
        return state;
    }

    public long getLastUpdatedMillis() {
        return lastUpdatedMillis;
    }

    @NonNull
    @Override
    public String toString() {
        return "Queue{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", isDefault=" + defaultFlag +
                ", state=" + state +
                ", lastUpdatedMillis=" + lastUpdatedMillis +
                '}';
    }
}
