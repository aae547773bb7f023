/*
 * Visitor-side media state, redeclaring the video and audio getters of MediaState.
 */
package com.zenrolix.androidsdk.comms;

public interface VisitorMediaState extends MediaState {
    Video getVideo();
    Audio getAudio();
}
