/*
 * Gson-serialized body of a media request, holding the visitor id, the audio and video directions,
 * the target participant and the engagement id. Each field is mapped to its JSON key by
 * SerializedName. Fields are set only by the constructor or by Gson reflection and are read
 * through getters.
 */
package com.zenrolix;

import androidx.annotation.VisibleForTesting;

import com.zenrolix.androidsdk.chat.Chat;
import com.zenrolix.androidsdk.comms.MediaDirection;
import com.google.gson.annotations.SerializedName;

public class MediaRequestBody {

    @SerializedName("id")
    private String visitorId;

    @SerializedName("audio")
    private MediaDirection audioDirection;

    @SerializedName("video")
    private MediaDirection videoDirection;

    @SerializedName("target")
    private Chat.Participant target;

    @SerializedName(value = "engagement_id")
    private String engagementId;

    @VisibleForTesting
    public MediaRequestBody(
            String visitorId,
            MediaDirection audioDirection,
            MediaDirection videoDirection,
            Chat.Participant target,
            String engagementId) {
        // Any argument may be null; only the two direction getters substitute a default.
        this.visitorId = visitorId;
        this.audioDirection = audioDirection;
        this.videoDirection = videoDirection;
        this.target = target;
        this.engagementId = engagementId;
    }

    public final String getVisitorId() {
        return this.visitorId;
    }

    /**
     * Gson fills fields reflectively, so a body without an audio key leaves this field null. The
     * getter reports NONE instead, so callers never get null.
     */
    public final MediaDirection getAudioDirection() {
        MediaDirection direction = this.audioDirection;
        if (direction == null) {
            direction = MediaDirection.NONE;
        }

        return direction;
    }

    /**
     * Same null-to-NONE fallback as the audio getter, applied to the video field.
     */
    public final MediaDirection getVideoDirection() {
        MediaDirection direction = this.videoDirection;
        if (direction == null) {
            direction = MediaDirection.NONE;
        }

        return direction;
    }

    public final Chat.Participant getTarget() {
        return this.target;
    }

    public final String getEngagementId() {
        return this.engagementId;
    }
}
