/*
 * Adapts an audio conference to the Audio interface. Mute, unmute and the on-hold handler go
 * straight to the conference, while the status is read from a stream built from the conference's
 * mute event names.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.comms.Audio;
import com.zenrolix.androidsdk.comms.Media;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Predicate;
import io.reactivex.rxjava3.observables.ConnectableObservable;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

public final class AudioMediaImpl implements Audio {
    public final AudioConference mediaSource;
    public final ConnectableObservable<Media.Status> statusStream;

    public AudioMediaImpl(@NotNull final AudioConference mediaSource) {
        this.mediaSource = mediaSource;
        // Repeated event names are dropped before mapping and the stream starts at PLAYING.
        // takeUntil emits DISCONNECTED and then completes, and replay(1) keeps the latest status.
        this.statusStream = ((Observable) ((AudioConferenceImpl) mediaSource).mutedEvents).distinctUntilChanged().map(EventToStatusMapper.INSTANCE)
                .startWithItem(Media.Status.PLAYING).takeUntil((Predicate) status -> isDisconnected((Media.Status) status)).replay(1);
        this.statusStream.connect();
    }

    public static final boolean isDisconnected(Media.Status status) {
        return status == Media.Status.DISCONNECTED;
    }

    @Override
    public final Media.Status getStatus() {
        // Returns the replayed latest status, for example PAUSED after a muted event.
        return this.statusStream.blockingFirst();
    }

    @Override
    public final void mute() {
        ((AudioConferenceImpl) this.mediaSource).setMuted(true);
    }

    @Override
    public final void unmute() {
        ((AudioConferenceImpl) this.mediaSource).setMuted(false);
    }

    @Override
    public final void setOnHoldHandler(Consumer<Boolean> muteListener) {
        ((AudioConferenceImpl) this.mediaSource).muteListener = muteListener;
    }
}
