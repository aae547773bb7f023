/*
 * RxJava mapping function that returns the "queue_tickets" array of a JSONObject; a missing key or
 * a non-array value throws JSONException.
 */
package com.zenrolix;

public final class QueueTicketsMapper implements io.reactivex.rxjava3.functions.Function {
    public static final QueueTicketsMapper INSTANCE = new QueueTicketsMapper();

    @Override
    public final Object apply(Object obj) throws org.json.JSONException {
        org.json.JSONObject json = (org.json.JSONObject) obj;


        return json.getJSONArray("queue_tickets");
    }
}
