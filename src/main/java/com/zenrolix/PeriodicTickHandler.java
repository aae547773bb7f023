/*
 * Consumer that ignores each tick value and asks the owning WindowFrameCapturer to capture a
 * snapshot.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

public final class PeriodicTickHandler implements Consumer {
    public final WindowFrameCapturer provider;

    public PeriodicTickHandler(WindowFrameCapturer owner) {
        this.provider = owner;
    }

    @Override
    public final void accept(Object tick) {
        this.provider.captureSnapshot();
    }
}
