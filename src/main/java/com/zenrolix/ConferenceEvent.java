/*
 * Gson model of a conference event. The top-level object carries a conference snapshot, a dispatch
 * time, an event id and an event type. The nested ConferenceInfo holds the conference id, its
 * state and a list of ParticipantCall entries, one for each call in it. Every field maps to a
 * snake_case JSON key through @SerializedName, and the constructors only assign their arguments.
 * The @NonNull marks are annotations for tools; they do not stop Gson from leaving a field null
 * when its key is absent.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class ConferenceEvent {
    @NonNull
    @SerializedName("conference")
    public ConferenceInfo conference;

    @NonNull
    @SerializedName("dispatched_at")
    public Date dispatchedAt;

    @NonNull
    @SerializedName("event_id")
    public String eventId;

    @NonNull
    @SerializedName("event_type")
    public String eventType;

    public ConferenceEvent(@NonNull ConferenceInfo conference, @NonNull Date dispatchedAt, @NonNull String eventId, @NonNull String eventType) {
        this.conference = conference;
        this.dispatchedAt = dispatchedAt;
        this.eventId = eventId;
        this.eventType = eventType;
    }

    /**
     * Nested conference snapshot: its id, state string and the calls in it.
     */
    public static class ConferenceInfo {
        @NonNull
        @SerializedName("calls")
        public List<ParticipantCall> calls;

        @NonNull
        @SerializedName("id")
        public String id;

        @NonNull
        @SerializedName("state")
        public String state;

        public ConferenceInfo(@NonNull List<ParticipantCall> calls, @NonNull String id, @NonNull String state) {
            this.calls = calls;
            this.id = id;
            this.state = state;
        }
    }

    /**
     * One participant's call: audio type, mute and hold flags set by self or by the host,
     * participant id and call state.
     */
    public static class ParticipantCall {
        @NonNull
        @SerializedName("id")
        public String id;

        @NonNull
        @SerializedName("audio_type")
        public String audioType;

        /**
         * Primitive, so if the muted_by_self key is missing the field stays false rather than
         * becoming null.
         */
        @NonNull
        @SerializedName("muted_by_self")
        public boolean mutedBySelf;

        @NonNull
        @SerializedName("on_hold_by_host")
        public boolean onHoldByHost;

        @NonNull
        @SerializedName("on_hold_by_self")
        public boolean onHoldBySelf;

        @NonNull
        @SerializedName("participant_id")
        public String participantId;

        @NonNull
        @SerializedName("state")
        public String state;

        /**
         * The three flags are primitives and can never be null, unlike the string fields.
         */
        public ParticipantCall(@NonNull String id, @NonNull String audioType, boolean mutedBySelf, boolean onHoldByHost, boolean onHoldBySelf, @NonNull String participantId, @NonNull String state) {
            this.id = id;
            this.audioType = audioType;
            this.mutedBySelf = mutedBySelf;
            this.onHoldByHost = onHoldByHost;
            this.onHoldBySelf = onHoldBySelf;
            this.participantId = participantId;
            this.state = state;
        }
    }
}
