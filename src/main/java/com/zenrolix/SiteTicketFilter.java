/*
 * Keeps only the queue tickets whose site id matches the controller's configured site id, ignoring
 * case, and returns them in a new list in input order.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

public final class SiteTicketFilter implements Function {
    public final EngagementController siteConfig;

    public SiteTicketFilter(EngagementController engagementController) {
        siteConfig = engagementController;
    }

    @Override
    public final Object apply(Object tickets) {
        Iterable ticketList = (List) tickets;
        ticketList.getClass();
        EngagementController config = this.siteConfig;

        ArrayList list = new ArrayList<>();
        for (Object next : ticketList) {
            QueueTicketData ticket = (QueueTicketData) next;
            // Case-insensitive, so a ticket site "ABC" matches a configured "abc". The
            // configuration is read again for each ticket.
            if (StringsKt.equals(ticket.getSiteId(), config.getConfiguration().getSiteId(), true)) {
                list.add(next);
            }
        }
        return list;
    }
}
