/*
 * Wraps a WebRTC media stream with mute control and a string state feed. Muting flips the enabled
 * flag on every audio, video and preserved video track, then notifies an optional listener.
 * changesFor emits only transitions into one named state.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.webrtc.EglBase;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;

public abstract class MediaStreamSource implements Checkable {

    public final PublishSubject<String> changes;
    public final MediaStream stream;
    public final EglBase.Context eglContext;
    public Consumer<Boolean> muteListener;

    public MediaStreamSource(@NotNull MediaStream stream, @NotNull EglBase.Context eglContext) {
        this(PublishSubject.create(), stream, eglContext);
    }

    public MediaStreamSource(@NotNull PublishSubject<String> changes, @NotNull MediaStream stream, @NotNull EglBase.Context eglContext) {
        this.changes = changes;
        this.stream = stream;
        this.eglContext = eglContext;
    }

    @Override
    public boolean isEnabled() {
        // Always reports false, whatever state the tracks are in.
        return false;
    }

    public final void setMuted(boolean muted) {
        // Tracks are switched before the listener is told. A null listener is skipped.
        setTracksEnabled(!muted);
        Optional.ofNullable(muteListener).ifPresent(listener -> listener.accept(muted));
    }

    public final void setTracksEnabled(boolean enabled) {
        // A null track list is skipped, so a stream with no tracks leaves nothing changed.
        List<MediaStreamTrack> tracks = new ArrayList<>();
        Optional.ofNullable(this.stream.audioTracks)
            .ifPresent(tracks::addAll);
        Optional.ofNullable(this.stream.videoTracks)
            .ifPresent(tracks::addAll);
        Optional.ofNullable(this.stream.preservedVideoTracks)
            .ifPresent(tracks::addAll);
        for (MediaStreamTrack track : tracks) {
            track.setEnabled(enabled);
        }
    }

    public final Observable<String> changesFor(String state) {
        // distinctUntilChanged runs before the filter. So disconnected, disconnected emits once,
        // while disconnected, connected, disconnected emits twice.
        return changes
            .distinctUntilChanged()
            .filter(new StringEqualsPredicate(state));
    }
}
