/*
 * Queue ticket model that Gson reads from the id, site_id and state keys, with getters and value
 * equality. isActive counts only the request-sent and enqueued states as live.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import com.zenrolix.androidsdk.queuing.QueueTicket;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class QueueTicketData {
    @SerializedName("id") private String ticketId;
    @SerializedName("site_id") private String siteId;

    @SerializedName("state") private QueueTicket.State state;

    public QueueTicketData(@NonNull String id, @NonNull String siteId, @NonNull QueueTicket.State state) {
        this.ticketId = id;
        this.siteId = siteId;
        this.state = state;
    }

    public final String getTicketId() {
        return ticketId;
    }

    public final QueueTicket.State getState() {
        return state;
    }

    public final String getSiteId() {
        return siteId;
    }

    /**
     * Any other state, including a null state, counts as inactive.
     */
    public final boolean isActive() {
        return state == QueueTicket.State.REQUEST_SENT || state == QueueTicket.State.ENQUEUED;
    }
    @Override
    public final int hashCode() {
        // Hashes the same three fields that equals compares, so equal tickets hash equally.
        // Objects.hash accepts null fields.
        return Objects.hash(ticketId, siteId, state);
    }

    // Tickets count as equal when their id, site and state match.
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof QueueTicketData)) return false;
        QueueTicketData other = (QueueTicketData) obj;
        return Objects.equals(ticketId, other.ticketId)
                && Objects.equals(siteId, other.siteId)
                && state == other.state;
    }
}
