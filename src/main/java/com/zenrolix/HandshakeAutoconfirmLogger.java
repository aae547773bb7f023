/*
 * Stateless consumer, shared through INSTANCE, that ignores the content of each emitted JSONObject
 * and writes one INFO line saying the handshake was autoconfirmed from the operator side.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.LogLevel;

import io.reactivex.rxjava3.functions.Consumer;

import org.json.JSONObject;

public final class HandshakeAutoconfirmLogger implements Consumer {
    public static final HandshakeAutoconfirmLogger INSTANCE = new HandshakeAutoconfirmLogger();

    @Override
    public final void accept(Object obj) {
        JSONObject jSONObject = (JSONObject) obj;
        jSONObject.getClass();
        Logger.INSTANCE.log(LogLevel.INFO, "Glia:Cobra", "Handshake autoconfirmed from operator side", null);
    }
}
