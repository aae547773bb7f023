/*
 * Consumer that writes each emitted Optional into the MediaManager's audioConference holder,
 * setting null when the Optional is empty and the contained value otherwise.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.Optional;

import kotlin.jvm.optionals.OptionalsKt;

public final class OptionalValueSetter implements Consumer {
    public final MediaManager target;

    public OptionalValueSetter(MediaManager mediaManager) {
        this.target = mediaManager;
    }

    @Override
    public final void accept(Object obj) {
        Optional optional = (Optional) obj;
        optional.getClass();
        this.target.audioConference.set(OptionalsKt.getOrNull(optional));
    }
}
