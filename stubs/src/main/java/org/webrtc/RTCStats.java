// Plain stand-in for the real-time media engine (org.webrtc), whose native code cannot run here:
// one entry of a statistics report, e.g. of type "inbound-rtp". No media flows here, so reports
// hold no entries.
package org.webrtc;

import java.util.Map;

public final class RTCStats {
    private final String type;
    private final Map<String, Object> members;

    RTCStats(String type, Map<String, Object> members) {
        this.type = type;
        this.members = members;
    }

    public String getType() {
        return type;
    }

    public Map<String, Object> getMembers() {
        return members;
    }
}
