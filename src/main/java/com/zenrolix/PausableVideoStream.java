package com.zenrolix;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Consumer;

import org.jetbrains.annotations.NotNull;
import org.webrtc.EglBase;
import org.webrtc.MediaStream;

/**
 * Video stream that reports its end and, for WebRTC-manager sources, pause and resume to the
 * connection channel.
 */
public class PausableVideoStream extends MediaStreamSource {
    public final Releasable source;
    public final CompositeDisposable disposables;

    public PausableVideoStream(
            @NotNull MediaStream stream,
            @NotNull Completable ended,
            @NotNull Releasable source,
            @NotNull EglBase.Context eglBaseContext,
            @NotNull ConnectionChannel connectionChannel
    ) {
        super(stream, eglBaseContext);
        this.source = source;

        // Gathers every subscription made here. Disposing it stops the end, pause and resume
        // listeners together.
        this.disposables = new CompositeDisposable();

        // Completion of ended, the stream's end, emits "disconnected" on changes.
        this.disposables.add(ended.subscribe(
                () -> this.changes.onNext("disconnected"),
                new Consumer() {
                    @Override
                    public final void accept(Object obj) {
                        var err = (Throwable)obj;
                        // Logs only the error text. No throwable is passed, so no stack trace is
                        // recorded.
                        Logger.instance.e(ClassNames.getClassTag(PausableVideoStream.this), err.toString(), null);
                    }
                }
        ));

        // Pause and resume are forwarded only for VideoCaptureBase sources. Other sources get
        // just the end subscription.
        if (source instanceof VideoCaptureBase) {
            this.disposables.add(this
                    .changesFor("paused")
                    .subscribe(
                        new VideoPausedConsumer(connectionChannel),
                new Consumer() {
                    @Override
                    public final void accept(Object obj) {
                        var err = (Throwable)obj;
                        Logger.instance.e(ClassNames.getClassTag(PausableVideoStream.this), err.toString(), null);
                    }
                }
                    ));

            this.disposables.add(this
                    .changesFor("resumed")
                            .subscribe(
                        new VideoResumedConsumer(connectionChannel),
                    new Consumer() {
                        @Override
                        public final void accept(Object obj) {
                            var err = (Throwable)obj;
                            Logger.instance.e(ClassNames.getClassTag(PausableVideoStream.this), err.toString(), null);
                        }
                    }
                    ));
        }
    }

    /**
     * Casts without a check, so a source that is not a VideoCaptureBase throws ClassCastException
     * here.
     */
    @Override
    public final boolean isEnabled() {
        return ((VideoCaptureBase)this.source).capturing;
    }
}
