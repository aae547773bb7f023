/*
 * For each media request body, takes only the first engagement the session's replay stream
 * delivers, runs MediaUpgradeAckConsumer on it, and then replaces it with the request body.
 * Downstream therefore receives the body once an engagement is available.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

public final class ObservableMapper implements Function {

    public final MediaManager owner;
    public final ConferenceSession state;

    public ObservableMapper(MediaManager mediaManager, ConferenceSession conferenceSession) {
        this.owner = mediaManager;
        this.state = conferenceSession;
    }

    @Override
    public final Object apply(Object obj) {
        final MediaRequestBody body = (MediaRequestBody) obj;
        return this.state.getEngagementReplay().take(1L)
                .doOnNext(new MediaUpgradeAckConsumer(body))
                .map(new ConstantFunction(body));
    }
}
