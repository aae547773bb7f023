/*
 * Adapts the call manager's connect method to an RxJava Function so it can sit in a map or flatMap
 * chain. The stream supplies only the ConnectOptions, and every other connect argument is taken
 * from the fields.
 */
package com.zenrolix;

import android.content.Context;

import com.twilio.voice.ConnectOptions;

import io.reactivex.rxjava3.functions.Function;

/**
 * Connects one call for each emitted ConnectOptions. The conference id, context, bearer token and
 * state subjects are fixed at construction.
 */
public final class CallConnectFunction implements Function {
    public final TwilioCallManager connector;
    public final String conferenceId;
    public final Context context;
    public final BearerToken bearerToken;
    public final ChatSubscriber stateHolder;

    public CallConnectFunction(TwilioCallManager connector, String conferenceId, Context context, BearerToken bearerToken, ChatSubscriber stateHolder) {
        this.connector = connector;
        this.conferenceId = conferenceId;
        this.context = context;
        this.bearerToken = bearerToken;
        this.stateHolder = stateHolder;
    }

    @Override
    public final Object apply(Object it) {
        ConnectOptions connectOptions = (ConnectOptions) it;
        // A null emission throws NullPointerException here, before any connect attempt is made.
        connectOptions.getClass();
        return this.connector.connect(this.conferenceId, connectOptions, this.context, this.bearerToken, this.stateHolder);
    }
}
