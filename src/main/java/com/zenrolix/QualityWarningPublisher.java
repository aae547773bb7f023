/*
 * Turns each inbound stream stats sample into a set of call quality warnings. It pushes that set
 * to the shared warnings subject, replacing the previous set.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class QualityWarningPublisher implements Consumer {
    public final ChatSubscriber state;

    public QualityWarningPublisher(ChatSubscriber state) {
        this.state = state;
    }

    @Override
    public final void accept(Object value) {
        InboundStreamStats stats = (InboundStreamStats) value;
        BehaviorSubject subject = this.state.warnings;
        Set warnings = SetsKt.createSetBuilder(2);
        // Both thresholds are inclusive. For example, 6% loss with jitter 20 yields only
        // HIGH_PACKET_LOSS. A sample below both thresholds publishes an empty set, which clears
        // earlier warnings.
        if (stats.packetLossPercentage >= 5.0d) {
            warnings.add(CallQualityWarningType.HIGH_PACKET_LOSS);
        }

        if (stats.jitter >= 50.0d) {
            warnings.add(CallQualityWarningType.HIGH_JITTER);
        }

        subject.onNext(SetsKt.build(warnings));
    }
}
