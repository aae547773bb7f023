/*
 * Shared singleton Rx error consumer that logs each error from the window frame capturer stream
 * under a fixed tag, without rethrowing it.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

public final class WindowFrameCaptureErrorLogger implements Consumer<Throwable> {
    public static final WindowFrameCaptureErrorLogger INSTANCE;

    static {
        INSTANCE = new WindowFrameCaptureErrorLogger();
    }

    @Override
    public final void accept(Throwable t) {
        Logger.INSTANCE.log("Glia:Medra:WindowVideo", "Error in  WindowFrameCapturer observable", t);
    }
}
