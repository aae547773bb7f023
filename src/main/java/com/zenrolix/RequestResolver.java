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
        AcceptRequest request = new AcceptRequest(new AcceptConfig(manager.config));
        // A request can be answered only once: the first call marks it resolved and replies, later
        // calls throw.
        if (!state.resolved) {
            state.resolved = true;
            return state.responder.reply(request);
        }
        throw new GliaException("Cannot accept request that is already resolved",
                GliaException.Cause.INTERNAL_ERROR);
    }
}
