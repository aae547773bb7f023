/*
 * Turns one OmnibrowseEngagement into a stream that starts with that engagement and then carries
 * whatever OmnibrowseController.observeEngagement emits for it.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.omnibrowse.OmnibrowseEngagement;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

public final class EngagementMerger implements Function {
    public final OmnibrowseController source;

    public EngagementMerger(OmnibrowseController controller) {
        source = controller;
    }

    @Override
    public final Object apply(Object engagement) {
        OmnibrowseEngagement omnibrowseEngagement = (OmnibrowseEngagement) engagement;
        Observable engagementChanged = Observable.just(omnibrowseEngagement);
        Observable observeEngagement = OmnibrowseController.observeEngagement(omnibrowseEngagement);
        // merge subscribes to the just-source first and it emits at once, so subscribers see the
        // current engagement before any update; the merged stream completes only when both sources
        // complete.
        return Observable.merge(engagementChanged, observeEngagement);
    }
}
