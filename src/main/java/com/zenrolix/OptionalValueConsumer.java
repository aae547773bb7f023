/*
 * Unwraps an Optional AudioConference and hands it to MediaManager.observeAudioConference. When
 * the Optional is empty it passes null, so the manager is also told when there is no conference.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.Optional;

import kotlin.jvm.optionals.OptionalsKt;

public final class OptionalValueConsumer implements Consumer {
    public final MediaManager handler;

    public OptionalValueConsumer(MediaManager handler) {
        this.handler = handler;
    }

    @Override
    public final void accept(Object item) {
        Optional value = (Optional) item;
        handler.observeAudioConference((AudioConference) OptionalsKt.getOrNull(value));
    }
}
