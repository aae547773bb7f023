/*
 * Holds three issue-set subjects, each seeded with an empty set, and exposes their union as a
 * single stream.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

import kotlin.collections.SetsKt;

public final class ChatSubscriber {
    public final BehaviorSubject warnings;
    public final BehaviorSubject mediaIssues;
    public final BehaviorSubject networkIssues;
    public final Observable combinedIssues;

    public ChatSubscriber() {
        BehaviorSubject warnings = BehaviorSubject.createDefault(SetsKt.emptySet());
        this.warnings = warnings;
        BehaviorSubject mediaIssues = BehaviorSubject.createDefault(SetsKt.emptySet());
        this.mediaIssues = mediaIssues;
        BehaviorSubject networkIssues = BehaviorSubject.createDefault(SetsKt.emptySet());
        this.networkIssues = networkIssues;
        // combineLatest emits only once every source has a value. The empty seeds make the union
        // available immediately, and each later onNext on one subject re-emits the union with the
        // other two's latest sets.
        this.combinedIssues = Observable.combineLatest(warnings, mediaIssues, networkIssues, IssueSetCombiner.INSTANCE);
    }
}
