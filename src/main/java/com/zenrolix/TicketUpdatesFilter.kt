package com.zenrolix

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

/**
 * A switchMap step for one ticket: each list of the visitor's queue tickets becomes the entries of
 * the ticket with this id (none when the list lacks it).
 */
class TicketUpdatesFilter(private val ticketId: String) : Function<Any, Observable<QueueTicketData>> {
    override fun apply(tickets: Any): Observable<QueueTicketData> =
        Observable.fromIterable(tickets as List<*>)
            .map { it as QueueTicketData }
            .filter { it.ticketId == ticketId }
}
