/*
 * Immutable pair of inbound stream packet loss percentage and jitter, compared by value.
 */
package com.zenrolix;

public final class InboundStreamStats {
    public final double packetLossPercentage;
    public final double jitter;

    public InboundStreamStats(double packetLossPercentage, double jitter) {
        this.packetLossPercentage = packetLossPercentage;
        this.jitter = jitter;
    }

    @Override
    public final String toString() {
        return "InboundStreamStats(packetLossPercentage=" + packetLossPercentage + ", jitter=" + jitter + ")";
    }

    @Override
    public final int hashCode() {
        // Computes hash(loss) * 31 + hash(jitter), from the same two fields that equals compares.
        var result = Double.hashCode(packetLossPercentage);
        result = result * 31 + Double.hashCode(jitter);
        return result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other)
            return true;

        var o = other instanceof InboundStreamStats ? (InboundStreamStats)other : null;
        if (o == null)
            return false;

        // Double.compare counts NaN as equal to NaN and 0.0 as different from -0.0, which stays
        // consistent with Double.hashCode.
        if (Double.compare(packetLossPercentage, o.packetLossPercentage) != 0)
            return false;

        if (Double.compare(jitter, o.jitter) != 0)
            return false;

        return true;
    }
}
