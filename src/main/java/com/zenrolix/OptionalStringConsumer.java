/*
 * Stores an optional value as a string in the shared state's secondRef. A present value is
 * converted by ValueToStringFunction, and an empty Optional stores null.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.Optional;

import kotlin.jvm.functions.Function1;

public final class OptionalStringConsumer implements Consumer {
    public final ClientMetadata.AtomicState state;

    public OptionalStringConsumer(ClientMetadata.AtomicState atomicState) {
        this.state = atomicState;
    }

    public static final String applyMapper(Function1 mapper, Object value) {
        return (String) mapper.invoke(value);
    }

    public final void update(Optional optional) {
        ValueToStringFunction mapper = ValueToStringFunction.INSTANCE;
        // orElse(null) also covers the mapper returning null, because Optional.map then yields an
        // empty Optional.
        String str = (String) optional.map(value -> applyMapper(mapper, value)).orElse(null);
        this.state.secondRef.set(str);
    }

    @Override
    public final void accept(Object o) {
        update((Optional) o);
    }
}
