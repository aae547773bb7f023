/*
 * Implements Flow from Java by hand, following the suspend-function calling convention with an
 * explicit Continuation.
 */
package com.zenrolix;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Collects the upstream flow through a {@link ChatMessageCollector} wrapping the downstream collector.
 */
public final class WrappedFlow implements Flow {

    public final Flow upstream;

    public WrappedFlow(Flow upstream) {
        this.upstream = upstream;
    }

    @Nullable
    @Override
    public final Object collect(@NonNull FlowCollector flowCollector, @NonNull Continuation continuation) {
        Object result = upstream.collect(new ChatMessageCollector(flowCollector), continuation);
        // If upstream suspends, the COROUTINE_SUSPENDED marker must be returned unchanged so the
        // caller resumes later through the continuation. Any other value means collection has
        // finished, which is reported as Unit.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        } else {
            return Unit.INSTANCE;
        }
    }
}
