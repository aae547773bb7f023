// Plain stand-in for the push messaging library (com.google.firebase.messaging), which no
// registry here serves: one push message and its data.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    /** The message's key/value payload. */
    public Map<String, String> getData() {
        return data;
    }
}
