/*
 * Pairs each media stream with Completable.never(), a completable that never finishes, inside an
 * AndroidX Pair.
 */
package com.zenrolix;

import androidx.core.util.Pair;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.functions.Function;

import org.webrtc.MediaStream;

public final class StreamPairer implements Function {
    public static final StreamPairer INSTANCE = new StreamPairer();

    @Override
    public final Object apply(Object o) {
        MediaStream it = (MediaStream) o;
        return Pair.create(it, Completable.never());
    }
}
