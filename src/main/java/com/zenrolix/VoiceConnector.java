package com.zenrolix;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.twilio.voice.Call;
import com.twilio.voice.ConnectOptions;
import com.twilio.voice.Voice;

/**
 * Starts a voice call through Voice.connect, either directly or posted to the main thread.
 */
public final class VoiceConnector {

    public static final void connect(Context context, ConnectOptions options, Call.Listener listener) {
        Voice.connect(context, options, listener);
    }

    public static void connectOnMainThread(Context context, ConnectOptions options, TwilioCallListener voiceCallListener) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Posting to the main looper runs the connect later on the main thread, so this method
        // returns before the call starts; the listener cast is checked only then.
        mainHandler.post(()-> connect(context, options, (Call.Listener) voiceCallListener));
    }
}
