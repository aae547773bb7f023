/*
 * For each emitted Streams value, passes its localVideo to the holder's connection.set, replacing
 * whatever was there before.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.functions.Consumer;

public final class LiveStateConsumer implements Consumer<Streams> {

    public final LiveObservationManager holder;

    public LiveStateConsumer(LiveObservationManager holder) {
        this.holder = holder;
    }

    @Override
    public final void accept(@NonNull Streams state) {
        holder.connection.set(state.localVideo);
    }
}
