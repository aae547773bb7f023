/*
 * RxJava filter that passes a JSONObject only when it has a "queue_tickets" key, whatever that
 * key's value is.
 */
package com.zenrolix;

public final class HasQueueTicketsPredicate implements io.reactivex.rxjava3.functions.Predicate {
    public static final HasQueueTicketsPredicate INSTANCE = new HasQueueTicketsPredicate();

    @Override
    public final boolean test(Object obj) {
        org.json.JSONObject json = (org.json.JSONObject) obj;


        return json.has("queue_tickets");
    }
}
