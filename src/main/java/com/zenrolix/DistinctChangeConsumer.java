package com.zenrolix;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;

public final class DistinctChangeConsumer implements Consumer<MediaStreamSource> {
    public final VideoCaptureBase sink;

    public DistinctChangeConsumer(VideoCaptureBase sink) {
        this.sink = sink;
    }

    /**
     * Drops consecutive duplicate state changes. The manager receives a new filtered stream for each
     * source emitted.
     */
    @Override
    public final void accept(MediaStreamSource source) {
        Observable observable = source.changes.distinctUntilChanged();
        this.sink.subscribeFrames(observable);
    }
}
