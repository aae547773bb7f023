package com.zenrolix.androidsdk.queuing;

import androidx.annotation.NonNull;

import com.zenrolix.androidsdk.GliaException;
import com.zenrolix.CoroutineSessionManager;
import com.zenrolix.RetainedAtRuntime;
import com.google.gson.annotations.SerializedName;

import java.util.function.Consumer;

/**
 * Ticket for a queued request. The id and state are fixed at construction, so getState does not
 * follow later changes.
 */
public class QueueTicket {
    @SuppressWarnings("unused")
    public enum State {
        @SerializedName("enqueued")
        ENQUEUED,

        @SerializedName("request_sent")
        REQUEST_SENT,

        @SerializedName("canceled")
        CANCELED,

        @SerializedName("finished")
        FINISHED,

        @SerializedName("failed")
        FAILED,

        /**
         * Call was unsuccessful because all available operators are logged off.
         */
        @SerializedName("unstaffed")
        UNSTAFFED,

        /**
         * Call was unsuccessful because all operators are busy and the queue has reached its size limit.
         */
        @SerializedName("full")
        FULL,

        /**
         * Call was unsuccessful because the engagement service terminated due to some error.
         */
        @SerializedName("disconnected")
        DISCONNECTED,

        @RetainedAtRuntime
        UNKNOWN,
    }

    public final String id;

    public final QueueTicket.State state;

    public final CoroutineSessionManager ticketService;

    public QueueTicket(String id,
                       QueueTicket.State state,
                       CoroutineSessionManager ticketService
    ) {
        this.id = id;
        this.ticketService = ticketService;
        this.state = state;
    }

    public String getId() {
        return id;
    }

    /**
     * Get state of the ticket.
     *
     * @return actual state.
     */
    public QueueTicket.State getState() {
        return state;
    }

    /**
     * Cancel this ticket, removing it from queue and rendering it unusable.
     */
    public void cancel() {
        // Passes null as the callback, so a failed cancellation is reported to no one.
        cancel(null);
    }

    /**
     * Cancel this ticket, removing it from queue and rendering it unusable.
     *
     * @param callback A {@link GliaException} is passed to the callback if cancellation fails.
     */
    public void cancel(@NonNull Consumer<GliaException> callback) {
        // Cancellation goes through the ticket service, keyed by this ticket's id. On failure the
        // callback receives a GliaException.
        ticketService.cancelTicket(getId(), callback);
    }

    @NonNull
    @Override
    public String toString() {
        return "QueueTicket{" +
                "id='" + id + '\'' +
                ", state=" + state +
                '}';
    }
}
