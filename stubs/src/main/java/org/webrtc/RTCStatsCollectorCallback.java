// Plain stand-in for the real-time media engine (org.webrtc), whose native code cannot run here:
// receives a statistics report.
package org.webrtc;

public interface RTCStatsCollectorCallback {
    void onStatsDelivered(RTCStatsReport report);
}
