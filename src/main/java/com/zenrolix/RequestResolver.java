/*
 * Accepts a live observation request once, answering it with a video source built from the
 * manager's live events.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.GliaException;
import io.reactivex.rxjava3.functions.Function;

public final class RequestResolver implements Function {
    public final LiveObservationManager receiver;

    public RequestResolver(LiveObservationManager liveObservationManager) {
        this.receiver = liveObservationManager;
    }

    @Override
    public final Object apply(Object p0) {
        CallState state = (CallState) p0;
        LiveObservationManager manager = this.receiver;
        // Live observation answers with the window capture, paced by the live frame rate.
        VideoAdapter request = new VideoAdapter(new FrameRateCapturerFactory(manager.liveEvents));
        // The resolved flag is set before the responder is asked, so a second call for the same
        // state throws INTERNAL_ERROR.
        if (!state.resolved) {
            state.resolved = true;
            return state.responder.createObservable(request);
        }
        throw new GliaException("Cannot accept request that is already resolved",
                GliaException.Cause.INTERNAL_ERROR);
    }
}
