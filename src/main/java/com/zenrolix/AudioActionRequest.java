/*
 * Gson request body pairing a caller-given action with an audio type that is fixed to BROWSER for
 * every instance.
 */
package com.zenrolix;

import com.google.gson.annotations.SerializedName;

public class AudioActionRequest {
    @SerializedName("action")
    public final String action;
    @SerializedName("audio_type")
    public final EngagementSession.MediaType2 audioType = EngagementSession.MediaType2.BROWSER;

    public AudioActionRequest(String action) {
        this.action = action;
    }
}
