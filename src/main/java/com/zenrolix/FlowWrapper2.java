/*
 * Implements collect directly against the suspend calling convention, taking an explicit
 * Continuation and returning either the suspension marker or a finished result.
 */
package com.zenrolix;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

// Collects the upstream flow through an ActiveChatFilterCollector
public final class FlowWrapper2 implements Flow {
    public final Flow upstream;

    public FlowWrapper2(Flow flow) {
        this.upstream = flow;
    }

    @Override
    public Object collect(FlowCollector flowCollector, Continuation continuation) {
        final Object result = upstream.collect(new ActiveChatFilterCollector(flowCollector), continuation);
        // When upstream suspends, the marker is passed back so the caller resumes later; otherwise
        // whatever upstream returned is replaced with Unit.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
