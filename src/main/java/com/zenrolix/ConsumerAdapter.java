/*
 * Adapts a java.util.function.Consumer to the RxJava Consumer interface and forwards each value to
 * it unchanged.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.functions.Consumer;

public final class ConsumerAdapter<T> implements Consumer<T> {

    public final java.util.function.Consumer<T> consumer;

    public ConsumerAdapter(java.util.function.Consumer<T> consumer) {
        this.consumer = consumer;
    }

    @Override
    public final void accept(@NonNull T value) {
        consumer.accept(value);
    }
}
