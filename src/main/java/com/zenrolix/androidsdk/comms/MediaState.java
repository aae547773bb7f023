/*
 * Groups a video handle and an audio handle into one media state.
 */
package com.zenrolix.androidsdk.comms;

public interface MediaState {
    Video getVideo();
    Audio getAudio();
}
