// Plain stand-in for the voice call library (com.twilio.voice), whose native code cannot run
// here: one call. No audio flows, so no quality warning ever comes up.
package com.twilio.voice;

import java.util.Collections;
import java.util.Set;

public final class Call {
    private final ConnectOptions options;
    private final Listener listener;
    private boolean connected;
    private boolean muted;

    Call(ConnectOptions options, Listener listener) {
        this.options = options;
        this.listener = listener;
    }

    synchronized void ringAndConnect() {
        if (connected) {
            return;
        }
        listener.onRinging(this);
        connected = true;
        listener.onConnected(this);
    }

    /** Stops or restarts sending this side's audio. */
    public synchronized void mute(boolean mute) {
        muted = mute;
    }

    /** Ends the call; the listener hears of it at once. Ending an ended call does nothing. */
    public synchronized void disconnect() {
        if (!connected) {
            return;
        }
        connected = false;
        listener.onDisconnected(this, null);
    }

    public Set<CallQualityWarning> getCallQualityWarnings() {
        return Collections.emptySet();
    }

    @Override
    public synchronized String toString() {
        return "Call(params=" + options.params + ", connected=" + connected + ", muted=" + muted + ")";
    }

    /** What happens to a call. */
    public interface Listener {
        void onRinging(Call call);

        void onConnected(Call call);

        void onConnectFailure(Call call, CallException error);

        void onReconnecting(Call call, CallException error);

        void onReconnected(Call call);

        /** [error] is null when the call was ended on purpose. */
        void onDisconnected(Call call, CallException error);
    }

    /** A sign of poor call quality. */
    public enum CallQualityWarning {
        WARN_HIGH_RTT,
        WARN_HIGH_JITTER,
        WARN_HIGH_PACKET_LOSS,
    }
}
