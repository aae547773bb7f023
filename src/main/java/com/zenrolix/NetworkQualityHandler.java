/*
 * Turns each remote inbound stream statistics sample into a set of call quality warnings and
 * pushes that set to the shared mediaIssues subject.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class NetworkQualityHandler implements Consumer {
    public final ChatSubscriber stateSubjects;

    public NetworkQualityHandler(ChatSubscriber stateSubjects) {
        this.stateSubjects = stateSubjects;
    }

    @Override
    public final void accept(Object value) {
        RemoteInboundStreamStats stats = (RemoteInboundStreamStats) value;
        stats.getClass();
        BehaviorSubject mediaIssues = this.stateSubjects.mediaIssues;

        // Thresholds are inclusive: rtt 300.0 gives HIGH_RTT while 299.9 does not, and jitter 50.0
        // gives HIGH_JITTER. A sample below both yields an empty set.
        Set warnings = SetsKt.createSetBuilder(2);
        if (stats.rtt >= 300.0d) {
            warnings.add(CallQualityWarningType.HIGH_RTT);
        }
        if (stats.jitter >= 50.0d) {
            warnings.add(CallQualityWarningType.HIGH_JITTER);
        }
        // An empty set is still emitted, so the BehaviorSubject's latest value always reflects the
        // most recent sample.
        mediaIssues.onNext(SetsKt.build(warnings));
    }
}
