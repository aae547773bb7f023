/*
 * Function that ignores its input and returns the Optional it was built with, replacing every
 * emitted item with that same fixed value.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.functions.Function;

import java.util.Optional;

public final class OptionalValueMapper implements Function {
    public final Optional<OperatorParticipant> value;

    public OptionalValueMapper(Optional<OperatorParticipant> value) {
        this.value = value;
    }

    @NonNull
    @Override
    public Object apply(@NonNull Object ignored) {
        return value;
    }
}
