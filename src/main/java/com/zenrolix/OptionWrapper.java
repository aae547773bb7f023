/*
 * Wraps each media stream wrapper in an Option.Some, so downstream code receives a present option
 * for every emitted stream.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.Option;

import io.reactivex.rxjava3.functions.Function;

public final class OptionWrapper implements Function {
    public static final OptionWrapper INSTANCE = new OptionWrapper();

    @Override
    public final Object apply(Object o) {
        MediaStreamWrapper streamWrapper = (MediaStreamWrapper) o;
        return new Option.Some<>(streamWrapper);
    }
}
