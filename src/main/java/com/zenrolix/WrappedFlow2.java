/*
 * Flow that wraps the caller's collector in a JsonParsingCollector and collects the upstream flow
 * into that wrapper.
 */
package com.zenrolix;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class WrappedFlow2 implements Flow {
    public final Flow upstream;

    public WrappedFlow2(Flow upstream) {
        this.upstream = upstream;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        Object result = upstream.collect(new JsonParsingCollector(collector), continuation);
        // The suspension marker is passed through so the caller suspends; if collection finished
        // inline, Unit is returned.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        } else {
            return Unit.INSTANCE;
        }
    }
}
