package com.zenrolix

import io.reactivex.rxjava3.functions.Predicate

internal class ByNamePredicate(val id: String) : Predicate<Any> {
    override fun test(t: Any): Boolean {
        // Casts every item, so a non-QueueTicketData item throws ClassCastException.
        return (t as QueueTicketData).ticketId == id
    }
}
