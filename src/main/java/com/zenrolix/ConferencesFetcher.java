/*
 * Maps an emitter request handler to an observable of the conferences for this audio conference,
 * keyed by its tag.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

import kotlin.collections.MapsKt;

public final class ConferencesFetcher implements Function {
    public final AudioConference conference;

    public final Observable fetchConferences(EmitterRequestHandler handler) {
        // The cast requires an AudioConferenceImpl; a tag of "abc" gives the key
        // "conferences:abc", sent with an empty map.
        String tag = ((AudioConferenceImpl) this.conference).tag;
        return handler.observe("conferences:" + tag, MapsKt.emptyMap());
    }

    @Override
    public Object apply(Object o) {
        return fetchConferences((EmitterRequestHandler) o);
    }

    public ConferencesFetcher(AudioConference conference) {
        this.conference = conference;
    }
}
