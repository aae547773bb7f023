/*
 * Turns an EngagementInternal into an OmnibrowseEngagement using the controller's factory.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.omnibrowse.OmnibrowseEngagement;

import io.reactivex.rxjava3.functions.Function;

public final class EngagementMapper implements Function {
    public final OmnibrowseController source;

    public EngagementMapper(OmnibrowseController controller) {
        source = controller;
    }

    @Override
    public final Object apply(Object engagement) {
        EngagementInternal casted = (EngagementInternal) engagement;
        // visitorId and operatorId are read from the controller on each call, so their values at
        // mapping time are used; a factory result of any other type fails the cast.
        return (OmnibrowseEngagement) source.factory.create(casted, source.visitorId, source.operatorId);
    }
}
