/*
 * Rx mapping step that returns the nested JSON object stored under the event type's main key. A
 * missing key, or a value that is not an object, throws JSONException and fails the stream.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventJsonExtractor implements Function<JSONObject, JSONObject> {

    public final ChatState.ChatEvent eventType;
    public EventJsonExtractor(ChatState.ChatEvent eventType) {
        this.eventType = eventType;
    }

    @Override
    public final JSONObject apply(JSONObject event) throws JSONException {
        return event.getJSONObject(eventType.getEventMainJsonObject());
    }

}
