// Plain stand-in for the real-time media engine (org.webrtc), whose native code cannot run here:
// the statistics of a connection, by id.
package org.webrtc;

import java.util.Collections;
import java.util.Map;

public final class RTCStatsReport {
    private final Map<String, RTCStats> stats;

    RTCStatsReport(Map<String, RTCStats> stats) {
        this.stats = Collections.unmodifiableMap(stats);
    }

    public Map<String, RTCStats> getStatsMap() {
        return stats;
    }
}
