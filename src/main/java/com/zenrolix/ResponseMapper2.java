/*
 * Turns an incoming WebViewMessenger into a Single that fetches from the session's repository,
 * maps the result through ResultFlagMapper, then pairs it with that messenger through
 * BooleanWithSourceMapper.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;

public final class ResponseMapper2 implements Function {
    public final ConferenceSession session;

    public ResponseMapper2(ConferenceSession conferenceSession) {
        this.session = conferenceSession;
    }

    @Override
    public final Object apply(Object o) {
        WebViewMessenger webViewMessenger = (WebViewMessenger) o;
        // The repository is cast to FetchTokenCache; any other repository type makes this cast
        // throw ClassCastException.
        Single map = ((FetchTokenCache) this.session.repository).createSingle().map(ResultFlagMapper.INSTANCE);
        return map.map(new BooleanWithSourceMapper(webViewMessenger));
    }
}
