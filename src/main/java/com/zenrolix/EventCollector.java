/*
 * Flow collector that hands each emitted InteractionEntry to the repository's suspending
 * acknowledgeEntry call.
 */
package com.zenrolix;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.FlowCollector;

public final class EventCollector implements FlowCollector {
    public final SessionRepository repository;

    public EventCollector(SessionRepository repository) {
        this.repository = repository;
    }

    @Override
    public final Object emit(Object o, Continuation continuation) {
        InteractionEntry entry = (InteractionEntry) o;
        Object result = repository.acknowledgeEntry(entry, continuation);
        // The suspension marker is passed up so the coroutine resumes later. Otherwise the call
        // finished inline, and emit returns Unit, discarding its result.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        } else {
            return Unit.INSTANCE;
        }
    }
}
