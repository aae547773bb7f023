/*
 * Exposes a WebRTC media stream source as the SDK's Video. The constructor turns the source's
 * named change events into a Media.Status stream that starts at PLAYING and is connected
 * immediately. pause and resume toggle the tracks and emit the matching change, which that stream
 * maps to PAUSED or PLAYING, and getStatus reads the latest value.
 */
package com.zenrolix;

import android.app.Activity;

import com.zenrolix.androidsdk.comms.Media;
import com.zenrolix.androidsdk.comms.Video;
import com.zenrolix.androidsdk.comms.VideoView;

import io.reactivex.rxjava3.observables.ConnectableObservable;
import io.reactivex.rxjava3.subjects.ReplaySubject;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.webrtc.VideoTrack;

public final class VideoImpl implements Video {
    public final Checkable source;
    /**
     * Keeps only the latest status through replay(1), so getStatus has a value as soon as
     * construction finishes.
     */
    public final ConnectableObservable statusStream;

    public VideoImpl(@NotNull Checkable source) {
        this.source = source;
        // The source must be a MediaStreamSource; any other Checkable throws ClassCastException
        // here.
        MediaStreamSource streamSource = (MediaStreamSource) source;
        // Replays the latest status and completes once the stream disconnects
        ConnectableObservable observable = ReplaySubject.merge(
                streamSource.changesFor("disconnected").map(DisconnectedStatusMapper.INSTANCE),
                streamSource.changesFor("paused").map(PausedStatusMapper.INSTANCE),
                streamSource.changesFor("resumed").map(PlayingStatusMapper.INSTANCE)
        ).startWithItem(Media.Status.PLAYING)
                .takeUntil(DisconnectedStatusFilter.INSTANCE)
                .replay(1);
        statusStream = observable;
        // Connecting in the constructor means changes are tracked before the first subscriber, so
        // a pause issued before getStatus is still seen.
        observable.connect();
    }

    @Override
    public final Media.Status getStatus() {
        // After a disconnect the stream has completed, but it still replays DISCONNECTED, so later
        // calls return that value.
        return (Media.Status) statusStream.blockingFirst();
    }

    @Override
    public final VideoView createVideoView(Activity activity) {
        CallbackUtils.checkMainThread();
        WebRtcVideoView webRtcVideoView = new WebRtcVideoView(activity);
        webRtcVideoView.mediaSession = source;
        MediaStreamSource streamSource = (MediaStreamSource) source;
        webRtcVideoView.renderer.init(streamSource.eglContext, null);
        VideoTrack track;
        // Only the first video track is rendered; with no tracks the view is returned without a
        // sink.
        if (streamSource.stream.videoTracks.isEmpty()) {
            track = null;
        } else {
            track = (VideoTrack) streamSource.stream.videoTracks.get(0);
        }
        if (track != null) {
            track.addSink(webRtcVideoView.renderer);
        }

        // Mirroring follows the source's isEnabled value at creation time and is not updated
        // afterwards.
        webRtcVideoView.setMirror(source.isEnabled());
        return webRtcVideoView;
    }

    @Override
    public final void pause() {
        MediaStreamSource streamSource = (MediaStreamSource) source;
        // The tracks are disabled before the change is emitted, so an observer sees PAUSED only
        // once the tracks are already off.
        streamSource.setTracksEnabled(false);
        streamSource.changes.onNext("paused");
    }

    @Override
    public final void resume() {
        MediaStreamSource streamSource = (MediaStreamSource) source;
        streamSource.setTracksEnabled(true);
        streamSource.changes.onNext("resumed");
    }

    @Override
    public final void setOnHoldHandler(Consumer<Boolean> onHoldHandler) {
        // A null handler throws NullPointerException; a new handler replaces any earlier one on
        // the source.
        onHoldHandler.getClass();
        ((MediaStreamSource) source).muteListener = onHoldHandler;
    }
}
