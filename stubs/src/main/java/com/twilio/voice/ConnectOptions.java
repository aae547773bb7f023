// Plain stand-in for the voice call library (com.twilio.voice), whose native code cannot run
// here: what a call is started with.
package com.twilio.voice;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ConnectOptions {
    final String accessToken;
    final Map<String, String> params;

    private ConnectOptions(Builder builder) {
        this.accessToken = builder.accessToken;
        this.params = Collections.unmodifiableMap(new HashMap<>(builder.params));
    }

    public static final class Builder {
        private final String accessToken;
        private final Map<String, String> params = new HashMap<>();

        public Builder(String accessToken) {
            this.accessToken = accessToken;
        }

        /** Parameters handed on to the far end of the call. */
        public Builder params(Map<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        public ConnectOptions build() {
            return new ConnectOptions(this);
        }
    }
}
