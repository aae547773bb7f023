/*
 * Flow that forwards collection to its upstream, with the downstream collector wrapped in an
 * OperatorMessageFilter.
 */
package com.zenrolix;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class FlowWrapper3 implements Flow {
    public final Flow upstream;

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        Object result = upstream.collect(new OperatorMessageFilter(collector), continuation);
        // The suspension marker is passed through so a suspended collect can resume later;
        // otherwise completion is reported as Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

    public FlowWrapper3(Flow flow) {
        this.upstream = flow;
    }
}
