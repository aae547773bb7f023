/*
 * Turns a set of Twilio call quality warnings into the SDK's own warning types and publishes the
 * result on the owner's networkIssues subject. Each call emits a complete replacement set rather
 * than changes to the previous one.
 */
package com.zenrolix;

import com.twilio.voice.Call;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public final class CallQualityWarningConsumer implements Consumer<Set<? extends Call.CallQualityWarning>> {
    public final ChatSubscriber owner;

    public CallQualityWarningConsumer(ChatSubscriber owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Set<? extends Call.CallQualityWarning> twilioResults) {
        BehaviorSubject qualityWarnings = owner.networkIssues;
        // A LinkedHashSet keeps the order in which Twilio's set is iterated and holds each SDK
        // type once; for example, WARN_HIGH_JITTER then WARN_HIGH_RTT gives [HIGH_JITTER,
        // HIGH_RTT].
        Collection<CallQualityWarningType> converted = new LinkedHashSet<>();
        // Twilio warnings without an SDK counterpart are dropped
        for (Call.CallQualityWarning warning : twilioResults) {
            CallQualityWarningType issue;
            switch (warning) {
                case WARN_HIGH_RTT:
                    issue = CallQualityWarningType.HIGH_RTT;
                    break;
                case WARN_HIGH_JITTER:
                    issue = CallQualityWarningType.HIGH_JITTER;
                    break;
                case WARN_HIGH_PACKET_LOSS:
                    issue = CallQualityWarningType.HIGH_PACKET_LOSS;
                    break;
                default:
                    issue = null;
                    break;
            }
            if (issue != null) {
                converted.add(issue);
            }
        }
        // Emits even when nothing was converted, so an empty set replaces the subject's current
        // value and later subscribers of the BehaviorSubject see that no warnings remain.
        qualityWarnings.onNext(converted);
    }
}
