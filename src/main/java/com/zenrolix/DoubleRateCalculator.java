/*
 * Turns cumulative remote-inbound stats into an average round-trip time per measurement. The last
 * raw sample per ssrc is kept in the store's observers map, and the last computed value in its
 * listeners map.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

public final class DoubleRateCalculator implements Function {
    public final ConcurrentMapStore store;

    public DoubleRateCalculator(ConcurrentMapStore store) {
        this.store = store;
    }

    @Override
    public final Object apply(Object statsObj) {
        RawRemoteInboundStreamStats stats = (RawRemoteInboundStreamStats) statsObj;
        RawRemoteInboundStreamStats last = (RawRemoteInboundStreamStats) store.observers.put(stats.ssrc, stats);
        // The first sample for an ssrc has no baseline, so it reports 0.
        if (last == null) {
            return new RemoteInboundStreamStats(0.0, stats.jitter);
        }

        double roundTripInterval = stats.totalRoundTripTime - last.totalRoundTripTime;
        int measured = stats.roundTripTimeMeasurements - last.roundTripTimeMeasurements;
        double rate = 0.0;
        // Example: total round-trip time rising from 1.2 to 1.8 over 3 new measurements gives 0.2.
        // If no measurement or time was added, the previous value for this ssrc is reused, or 0 if
        // there is none.
        if (measured > 0 && roundTripInterval > 0) {
            rate = roundTripInterval / measured;
        } else {
            Double previousRate = (Double) store.listeners.get(stats.ssrc);
            if (previousRate != null) {
                rate = previousRate;
            }
        }
        // Stored even when it was reused, so the next fallback sees it.
        store.listeners.put(stats.ssrc, rate);
        return new RemoteInboundStreamStats(rate, stats.jitter);
    }
}
