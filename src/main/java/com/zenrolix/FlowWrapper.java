/*
 * Wraps a Flow so that collecting it routes every value through an InteractionIdsFilter placed
 * around the caller's collector.
 */
package com.zenrolix;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class FlowWrapper<T> implements Flow<T> {

    public final Flow<T> flow;

    @Override
    public final Object collect(final FlowCollector<? super T> flowCollector, final Continuation<? super Unit> continuation) {
        final Object result = ((Flow) this.flow).collect(new InteractionIdsFilter((FlowCollector) flowCollector), continuation);
        // If the inner collect suspends, the suspension marker is passed back so the coroutine
        // resumes later. Otherwise collection has finished and Unit is returned.
        return ((result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) ? result : Unit.INSTANCE);
    }

    public FlowWrapper(Flow<T> flow) {
        this.flow = flow;
    }
}
