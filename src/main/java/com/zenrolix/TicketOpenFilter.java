/*
 * Shared predicate that passes a queue ticket only when isActive returns false; a null ticket
 * throws NullPointerException.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Predicate;

public final class TicketOpenFilter implements Predicate {
    public static final TicketOpenFilter INSTANCE = new TicketOpenFilter();

    @Override
    public final boolean test(Object value) {
        QueueTicketData ticket = (QueueTicketData) value;
        ticket.getClass();
        return ! ticket.isActive();
    }
}
