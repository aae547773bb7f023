/*
 * For each conference event, fetches the visitor once through the visitor controller and maps the
 * result with ParticipantFlagMapper, which receives the media manager and the event's conference
 * info.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

public final class SingleMapper implements Function {

    public final MediaManager source;

    public SingleMapper(MediaManager mediaManager) {
        this.source = mediaManager;
    }

    @Override
    public final Object apply(Object obj) {
        final ConferenceEvent event = (ConferenceEvent) obj;
        final MediaManager mediaManager = this.source;
        final ConferenceEvent.ConferenceInfo conference = event.conference;
        return mediaManager.sdkComponent.visitorController.fetchVisitorOnce()
                .map(new ParticipantFlagMapper(mediaManager, conference));
    }
}
