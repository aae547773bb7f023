/*
 * Stateless mapper from a QueueTicket to its state, for use in RxJava map operators.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.queuing.QueueTicket;

import io.reactivex.rxjava3.functions.Function;

public final class QueueTicketToState implements Function {
    public static final QueueTicketToState INSTANCE = new QueueTicketToState();

    @Override
    public final Object apply(Object p0) {
        return ((QueueTicket) p0).getState();
    }
}
