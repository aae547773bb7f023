/*
 * Maps an access token emitted by a stream into voice ConnectOptions that carry the conference id
 * as a connect parameter.
 */
package com.zenrolix;

import com.twilio.voice.ConnectOptions;

import io.reactivex.rxjava3.functions.Function;

import java.util.HashMap;

public final class ConnectOptionsFactory implements Function {
    public final DeviceTokenService service;
    public final String conferenceId;

    public ConnectOptionsFactory(DeviceTokenService service, String conferenceId) {
        this.service = service;
        this.conferenceId = conferenceId;
    }

    @Override
    public final Object apply(Object accessToken) {
        HashMap params = new HashMap<>();
        params.put("conference_id", this.conferenceId);
        // The token is cast to String, so the upstream must emit strings; the params map holds
        // only the conference_id entry.
        return new ConnectOptions.Builder((String) accessToken).params(params).build();
    }
}
