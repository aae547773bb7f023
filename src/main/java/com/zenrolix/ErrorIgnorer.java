/*
 * Shared no-op error consumer. When passed to subscribe, it stops RxJava from treating the error
 * as unhandled.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

public final class ErrorIgnorer implements Consumer<Throwable> {

    public static final ErrorIgnorer instance = new ErrorIgnorer();

    @Override
    public void accept(Throwable e) {
        // Errors are intentionally dropped.
    }
}
