// Plain stand-in for the voice call library (com.twilio.voice): its served package runs on
// native code built for Android devices, which a desktop JVM cannot load. It makes no call and
// carries no audio; a call "connects" locally and tells its listener the way the library does.
package com.twilio.voice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class Voice {
    private Voice() {
    }

    /** Starts a call; its listener hears ringing, then connected, on the main thread. */
    public static Call connect(Context context, ConnectOptions options, Call.Listener listener) {
        Call call = new Call(options, listener);
        new Handler(Looper.getMainLooper()).post(call::ringAndConnect);
        return call;
    }
}
