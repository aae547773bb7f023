package com.zenrolix

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

/**
 * Follows one queue ticket: each list of the site's queue tickets becomes the entries carrying
 * [ticketId], so a list without that ticket emits nothing.
 */
internal class TicketUpdatesFilter(private val ticketId: String) : Function<Any, Observable<QueueTicketData>> {
    override fun apply(tickets: Any): Observable<QueueTicketData> =
        Observable.fromIterable(tickets as List<QueueTicketData>).filter { it.ticketId == ticketId }
}
