/*
 * Turns cumulative inbound counters into the packet loss percentage since the previous sample. The
 * last raw sample per ssrc is kept in the holder's observers map, and the last percentage in its
 * listeners map.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

public final class RateCalculator implements Function {
    public final ConcurrentMapHolder holder;

    public RateCalculator(ConcurrentMapHolder holder) {
        this.holder = holder;
    }

    @Override
    public final Object apply(Object statsObj) {
        RawInboundStreamStats stats = (RawInboundStreamStats) statsObj;
        RawInboundStreamStats last = (RawInboundStreamStats) holder.observers.put(stats.ssrc, stats);
        // The first sample for an ssrc has no baseline, so it reports 0% loss.
        if (last == null) {
            return new InboundStreamStats(0.0, stats.jitter);
        }

        int lostInterval = stats.packetsLost - last.packetsLost;
        // The interval total is lost plus received packets. 5 lost and 95 received since the last
        // sample give 5%.
        long totalInterval = lostInterval + (stats.packetsReceived - last.packetsReceived);
        double percentage = 0.0;
        // If no packets were counted or the lost counter went down, the previous percentage for
        // this ssrc is reused, or 0 if there is none.
        if (totalInterval > 0 && lostInterval >= 0) {
            percentage = (double) lostInterval / totalInterval * 100.0;
        } else {
            Double previousPercentage = (Double) holder.listeners.get(stats.ssrc);
            if (previousPercentage != null) {
                percentage = previousPercentage;
            }
        }
        holder.listeners.put(stats.ssrc, percentage);
        return new InboundStreamStats(percentage, stats.jitter);
    }
}
