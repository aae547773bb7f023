/*
 * Describes the audio and video media channels of a session as a Gson-serialisable value. Each
 * channel carries a direction, a media type and an optional conference id. Equality and hash codes
 * are value-based, so two settings are equal when both channels match field by field.
 */
package com.zenrolix;

import androidx.annotation.VisibleForTesting;

import com.zenrolix.androidsdk.comms.MediaDirection;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class MediaSettings {

    /**
     * SerializedName fixes the JSON keys, so renaming the Java fields does not change the
     * serialised form.
     */
    @SerializedName("audio")
    private MediaChannel audio;

    @SerializedName("video")
    private MediaChannel video;

    @VisibleForTesting
    public MediaSettings(MediaDirection direction, MediaDirection videoDirection, String conferenceId) {
        this.audio = new MediaChannel(direction, conferenceId);
        // Only the audio channel carries the conference id, and the video channel always gets
        // null.
        this.video = new MediaChannel(videoDirection, null);
    }

    public final MediaChannel getAudio() {
        return this.audio;
    }

    public final MediaChannel getVideo() {
        return this.video;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass means a subclass instance never equals a MediaSettings, which keeps
        // equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MediaSettings that = (MediaSettings) o;
        return Objects.equals(this.audio, that.audio) && Objects.equals(this.video, that.video);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.audio, this.video);
    }

    public static class MediaChannel {


        @SerializedName("direction")
        private MediaDirection direction;
        @SerializedName("type")
        private EngagementSession.MediaType2 type;
        @SerializedName("conference_id")
        private String conferenceId;

        @VisibleForTesting
        public MediaChannel(MediaDirection direction, String conferenceId) {
            this.direction = direction;
            this.conferenceId = conferenceId;
            // Every channel built by this constructor has type BROWSER, so equality between such
            // channels turns on direction and conference id.
            this.type = EngagementSession.MediaType2.BROWSER;
        }

        public final String getConferenceId() {
            return this.conferenceId;
        }

        public final boolean isTwoWay() {
            return this.direction == MediaDirection.TWO_WAY;
        }

        public final boolean isOneWay() {
            return this.direction == MediaDirection.ONE_WAY;
        }

        /**
         * Any direction other than NONE, including null, counts as active. A null direction is
         * neither one-way nor two-way.
         */
        public final boolean isActive() {
            return this.direction != MediaDirection.NONE;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            MediaSettings.MediaChannel that = (MediaSettings.MediaChannel) o;
            return this.direction == that.direction && this.type == that.type && Objects.equals(this.conferenceId, that.conferenceId);
        }

        @Override
        public final int hashCode() {
            return java.util.Objects.hash(this.direction, this.type, this.conferenceId);
        }
    }

}
