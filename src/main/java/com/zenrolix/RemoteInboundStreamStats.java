/*
 * Immutable pair of remote inbound round-trip time and jitter, compared by value.
 */
package com.zenrolix;

public final class RemoteInboundStreamStats {
    public final double rtt;
    public final double jitter;

    public RemoteInboundStreamStats(double rtt, double jitter) {
        this.rtt = rtt;
        this.jitter = jitter;
    }

    @Override
    public final String toString() {
        return "RemoteInboundStreamStats(rtt=" + rtt + ", jitter=" + jitter + ")";
    }

    @Override
    public final int hashCode() {
        // Computes hash(rtt) * 31 + hash(jitter), from the same two fields that equals compares.
        var result = Double.hashCode(rtt);
        result = result * 31 + Double.hashCode(jitter);
        return result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other)
            return true;

        var o = other instanceof RemoteInboundStreamStats ? (RemoteInboundStreamStats)other : null;
        if (o == null)
            return false;

        // Double.compare counts NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // Double.hashCode.
        if (Double.compare(rtt, o.rtt) != 0)
            return false;

        if (Double.compare(jitter, o.jitter) != 0)
            return false;

        return true;
    }
}
