/*
 * Turns each engagement into one merged Observable that emits the engagement itself and whatever
 * the stored stream's endEngagement call produces for it.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.omnicore.OmnicoreEngagement;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

public final class EngagementMergeFunction implements Function {

    public final EngagementStream source;

    public EngagementMergeFunction(EngagementStream engagementObservable) {
        this.source = engagementObservable;
    }

    @Override
    public final Object apply(Object obj) {
        final OmnicoreEngagement engagement = (OmnicoreEngagement) obj;
        return Observable.merge(Observable.just(engagement), this.source.endEngagement(engagement));
    }
}
