/*
 * Error consumer that terminates the given replay subject with the received error. Current
 * subscribers see the failure, and later subscribers see it after any replayed scan results.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.subjects.ReplaySubject;

public final class ErrorForwarder implements Consumer<Throwable> {
    public final ReplaySubject<WccFileScanResult> subject;

    public ErrorForwarder(ReplaySubject<WccFileScanResult> subject) {
        this.subject = subject;
    }

    @Override
    public final void accept(@NonNull Throwable err) {
        subject.onError(err);
    }
}
