/*
 * Stateless error handler, shared through INSTANCE, that logs each Throwable from listening to app
 * lifecycle events and passes the Throwable to the logger.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

public final class LifecycleErrorLogger implements Consumer {
    public static final LifecycleErrorLogger INSTANCE = new LifecycleErrorLogger();

    @Override
    public final void accept(Object obj) {
        final Throwable err = (Throwable)obj;
        Logger.instance.e("Glia:LiveObservation", "Error listening to app lifecycle events", err);
    }
}
