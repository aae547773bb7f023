package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import org.json.JSONObject;

/**
 * Reads the unread message count from a queue-state JSON object.
 */
public final class UnreadCountMapper implements Function {
    public final SecureConversationsImpl source;

    public UnreadCountMapper(SecureConversationsImpl conversations) {
        source = conversations;
    }

    @Override
    public final Object apply(Object queue) {
        JSONObject queueState = (JSONObject) queue;
        JSONObject engagement;
        // A null state or a missing "engagement" object gives 0, and optInt also gives 0 when the
        // key is absent or not numeric; for example, {"engagement":{"unread_message_count":3}}
        // gives 3.
        return queueState != null && (engagement = queueState.optJSONObject("engagement")) != null
                ? engagement.optInt("unread_message_count") : 0;
    }
}
