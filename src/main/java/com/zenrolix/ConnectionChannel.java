package com.zenrolix;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Represents a message connection channel.
 *  Uses a standard Socket channel, with an added id for all the messages.
 */
public class ConnectionChannel implements SocketEmitter {
    public final SocketEmitter delegate;
    public final double connectionId;
    public final double localId;
    public final double remoteId;
    /**
     * Maps each event to pairs of (caller listener, wrapper registered on the delegate), so
     * removal can find the wrapper from the caller's listener.
     */
    public final HashMap<String, List<Pair<JsonCallback, JsonCallback>>> listeners = new HashMap<>();

    /**
     * Constructor.
     *
     * @param delegate the delegate socket
     * @param localId the local (device) id
     * @param remoteId the remote id
     */
    public ConnectionChannel(final SocketEmitter delegate,
                      final Double localId,
                      final Double remoteId) {
        this.delegate = delegate;
        this.localId = localId;
        this.remoteId = remoteId;
        // Symmetric in both ends: 3.0 + 5.0 and 5.0 + 3.0 both give 8.0. Null ids throw on
        // unboxing.
        this.connectionId = localId + remoteId;
    }

    /**
     * Adds a listener to the channel based on the delegated socket connection.
     *
     * @param event the event name
     * @param listener a listener to that event
     */
    @Override
    public final synchronized void addListener(String event, JsonCallback listener) {
        if (!listeners.containsKey(event)) {
            listeners.put(event, new ArrayList<>());
        }

        // The wrapper drops messages for other connection ids and passes only the inner "message"
        // object to the caller.
        JsonCallback wrappedListener = json -> {
            // optDouble gives NaN when the key is missing or not numeric, and NaN equals nothing,
            // so such messages are dropped.
            if (json.optDouble("connectionId") == connectionId) {
                // optJSONObject yields null if "message" is absent or not an object, so the
                // listener may receive null.
                listener.onResult(json.optJSONObject("message"));
            }
        };

        // Adding the same listener twice registers two wrappers; each removeListener call removes
        // one.
        listeners.get(event).add(Pair.create(listener, wrappedListener));
        delegate.addListener(event, wrappedListener);
    }

    /**
     * Removes a listener of the channel based on the delegated socket connection.
     *
     * @param event the event name
     * @param listener a listener to that event
     */
    @Override
    public final synchronized void removeListener(String event, JsonCallback listener) {
        List<Pair<JsonCallback, JsonCallback>> eventListeners = listeners.get(event);

        if (eventListeners != null) {
            // Matches by identity, not equals; an unknown listener is a no-op.
            findListener(eventListeners, listener).ifPresent(pair -> {
                eventListeners.remove(pair);
                delegate.removeListener(event, pair.second);
            });

            // Drops the empty list, so the map keeps no events without listeners.
            if (eventListeners.isEmpty()) {
                listeners.remove(event);
            }
        }
    }

    /**
     * Emits an event with an added connection id.
     *
     * @param event the event name
     * @param message the json message
     */
    @Override
    public final void emit(String event, JSONObject message) {
        try {
            // Wraps the payload as {connectionId, message}, the same envelope addListener filters
            // on.
            delegate.emit(event, new JSONObject()
                    .put("connectionId", connectionId)
                    .put("message", message));

        } catch (JSONException e) {
            // On a JSON failure the event is logged and not sent.
            Logger.INSTANCE.e("Glia:ConnectionChannel", "Failed to build JSON message", e);
        }
    }

    /**
     * Emits an event with an added connection id.
     *
     * @param event the event name
     * @param value the double value
     */
    public final void sendValue(String event, Double value) {
        // Same envelope with a numeric message; a NaN or infinite value makes put throw, so
        // nothing is sent.
        try {
            delegate.emit(event, new JSONObject()
                    .put("connectionId", connectionId)
                    .put("message", value));

        } catch (JSONException e) {
            Logger.INSTANCE.e("Glia:ConnectionChannel", "Failed to build JSON message", e);
        }
    }

    /**
     * Returns the first pair whose caller-side listener is the same instance.
     */
    public static Optional<Pair<JsonCallback, JsonCallback>> findListener(
            List<Pair<JsonCallback, JsonCallback>> listeners,
            JsonCallback listener) {
        return listeners.stream().filter(pair -> pair.first == listener).findFirst();
    }

    @Override
    public final String toString() {
        return "ConnectionChannel{" +
                "localId=" + localId +
                ", remoteId=" + remoteId +
                ", id=" + connectionId +
                '}';
    }
}
