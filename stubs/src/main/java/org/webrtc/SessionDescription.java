// Plain stand-in for the real-time media engine (org.webrtc), whose native code cannot run here:
// an offer or answer and its SDP text.
package org.webrtc;

import java.util.Locale;

public final class SessionDescription {
    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }

    public enum Type {
        OFFER,
        ANSWER;

        /** "offer" or "answer", as sent over signaling. */
        public static Type fromCanonicalForm(String canonical) {
            return valueOf(canonical.toUpperCase(Locale.ROOT));
        }
    }
}
