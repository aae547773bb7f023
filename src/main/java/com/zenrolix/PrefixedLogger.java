/*
 * SocketEmitter decorator that adds a prefix and a colon to every event name before delegating
 * emit, addListener and removeListener.
 */
package com.zenrolix;

import org.json.JSONObject;

public class PrefixedLogger implements SocketEmitter {
    public final SocketEmitter delegate;
    public final String prefix;

    public PrefixedLogger(SocketEmitter delegate, String prefix) {
        this.delegate = delegate;
        this.prefix = prefix;
    }

    @Override
    public final void emit(String event, JSONObject value) {
        // For prefix "chat" and event "message" the delegate sees "chat:message". A listener must
        // be removed with the same unprefixed name used to add it.
        delegate.emit(prefix + ":" + event, value);
    }

    @Override
    public final void addListener(String event, JsonCallback listener) {
        delegate.addListener(prefix + ":" + event, listener);
    }

    @Override
    public final void removeListener(String event, JsonCallback listener) {
        delegate.removeListener(prefix + ":" + event, listener);
    }
}
