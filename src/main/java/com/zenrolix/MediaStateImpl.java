/*
 * Snapshot of which media are present. Audio is set whenever an audio source is given. Video is
 * set only when the video source's stream holds at least one video track. Either may be null.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.comms.Audio;
import com.zenrolix.androidsdk.comms.MediaState;
import com.zenrolix.androidsdk.comms.Video;

import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.webrtc.MediaStream;

public abstract class MediaStateImpl implements MediaState {
    @Nullable
    public final VideoImpl video;
    @Nullable
    public final AudioMediaImpl audio;

    public MediaStateImpl(@Nullable AudioConference audioSource, @Nullable Checkable videoSource) {
        this.audio = audioSource != null
                ? new AudioMediaImpl(audioSource)
                : null;
        List videoTracks = null;
        if (videoSource != null) {
            // The video source must be a MediaStreamSource, or this cast throws. A null stream, a
            // null track list or an empty one leaves video null.
            MediaStream stream = ((MediaStreamSource)videoSource).stream;
            if (stream != null) {
                videoTracks = stream.videoTracks;
            }
        }
        this.video = videoTracks != null
                && !videoTracks.isEmpty()
                ? new VideoImpl(videoSource)
                : null;
    }

    @Override
    public final Video getVideo() {
        return this.video;
    }

    @Override
    public final Audio getAudio() {
        return this.audio;
    }
}
