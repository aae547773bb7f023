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
        OmnibrowseEngagement casted_engagement = (OmnibrowseEngagement) engagement;
        Observable engagementChanged = Observable.just(casted_engagement);
        Observable observeEngagement = OmnibrowseController.observeEngagement(casted_engagement);
        // Observable.just emits on subscription, so the current engagement comes first, followed
        // by whatever observeEngagement emits.
        return Observable.merge(engagementChanged, observeEngagement);
    }
}
