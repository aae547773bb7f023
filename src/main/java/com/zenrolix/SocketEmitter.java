/*
 * Socket contract for adding or removing JSON listeners per event and emitting JSON payloads by
 * method name.
 */
package com.zenrolix;

import org.json.JSONObject;

public interface SocketEmitter {
    void addListener(String event, JsonCallback listener);

    void emit(String method, JSONObject data);

    void removeListener(String event, JsonCallback listener);
}
