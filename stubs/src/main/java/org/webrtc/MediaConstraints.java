// Plain stand-in for the real-time media engine (org.webrtc), whose native code cannot run here:
// options for creating an offer or answer, e.g. "OfferToReceiveVideo" = "true".
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public final class MediaConstraints {
    public final List<KeyValuePair> mandatory = new ArrayList<>();

    boolean isTrue(String key) {
        for (KeyValuePair pair : mandatory) {
            if (pair.key.equals(key)) {
                return Boolean.parseBoolean(pair.value);
            }
        }
        return false;
    }

    public static final class KeyValuePair {
        final String key;
        final String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
