/*
 * Shared stateless consumer that writes a fixed info-level log line each time a visitor-side
 * handshake autoconfirmation delivers its JSON payload; the payload itself is not read.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.LogLevel;

import io.reactivex.rxjava3.functions.Consumer;

import org.json.JSONObject;

public final class HandshakeAutoconfirmLogger2 implements Consumer {
    public static final HandshakeAutoconfirmLogger2 instance = new HandshakeAutoconfirmLogger2();

    @Override
    public final void accept(Object item) {
        JSONObject payload = (JSONObject) item;
        Logger.INSTANCE.log(LogLevel.INFO, "Glia:Cobra", "Handshake autoconfirmed from visitor side", null);
    }
}
