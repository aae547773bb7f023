/*
 * RxJava step that turns a Kotlin Result of queue ticket data into either the ticket id string or
 * the unchanged Result.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.functions.Function;

import kotlin.Result;

public final class ResultUnboxer implements Function<Result<? extends QueueTicketData>, Object> {
    public static final ResultUnboxer instance = new ResultUnboxer();

    // Returns the ticket id when present, otherwise the boxed result itself
    @Override
    public final Object apply(@NonNull Result<? extends QueueTicketData> ticketResult) {
        Object nullableTicket = KotlinResults.getOrNull(ticketResult);
        QueueTicketData ticket = (QueueTicketData) nullableTicket;
        String ticketId;
        // A failed Result, a null ticket or a ticket with no id all take the else branch. For
        // example, a success holding a ticket whose id is null returns the Result, not null.
        if (ticket != null && (ticketId = ticket.getTicketId()) != null) {
            return ticketId;
        } else {
            return ticketResult;
        }
    }
}
