/*
 * Contract for a joinable channel that sends JSON payloads by event name and passes incoming ones
 * to per-event listeners.
 */
package com.zenrolix;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public interface EngagementChannel {
    void join();

    void leave();

    void addListener(final Function1<JSONObject, Unit> onCallback, final String event);

    void removeListener(final String event);

    void send(final String event, final JSONObject payload);
}
