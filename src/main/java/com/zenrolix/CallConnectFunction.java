package com.zenrolix;

import android.content.Context;

import com.twilio.voice.ConnectOptions;

import io.reactivex.rxjava3.functions.Function;

/**
 * Connects one call for each emitted ConnectOptions. The token, context, callback and state
 * subjects are fixed at construction.
 */
public final class CallConnectFunction implements Function {
    public final TwilioCallManager connector;
    public final String accessToken;
    public final Context context;
    public final BearerToken callback;
    public final ChatSubscriber stateHolder;

    public CallConnectFunction(TwilioCallManager connector, String accessToken, Context context, BearerToken callback, ChatSubscriber stateHolder) {
        this.connector = connector;
        this.accessToken = accessToken;
        this.context = context;
        this.callback = callback;
        this.stateHolder = stateHolder;
    }

    @Override
    public final Object apply(Object it) {
        ConnectOptions connectOptions = (ConnectOptions) it;
        // Null options throw before any connect attempt.
        connectOptions.getClass();
        return this.connector.connect(this.accessToken, connectOptions, this.context, this.callback, this.stateHolder);
    }
}
