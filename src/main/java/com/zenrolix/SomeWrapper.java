/*
 * Wraps each pausable video stream in an Option.Some, giving downstream code a present option for
 * every emitted stream.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.Option;

import io.reactivex.rxjava3.functions.Function;

public final class SomeWrapper implements Function {
    public static final SomeWrapper INSTANCE = new SomeWrapper();

    @Override
    public final Object apply(Object o) {
        PausableVideoStream pausableVideoStream = (PausableVideoStream) o;
        return new Option.Some<>(pausableVideoStream);
    }
}
