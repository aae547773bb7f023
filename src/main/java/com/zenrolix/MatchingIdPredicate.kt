/*
 * Keeps only the queue-ticket events whose ticket ID matches the ticket given at construction.
 */
package com.zenrolix

import io.reactivex.rxjava3.functions.Predicate

internal class MatchingIdPredicate(val queueTicketData: QueueTicketData) : Predicate<QueueTicketData> {
    override fun test(event: QueueTicketData): Boolean {
        return event.ticketId == queueTicketData.ticketId
    }
}
