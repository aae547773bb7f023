/*
 * Writes SDK log calls to Android's Log. When a context map is given, its string form is appended
 * to the message after a space.
 */
package com.zenrolix;

import android.util.Log;

import com.zenrolix.androidsdk.LogLevel;
import com.zenrolix.androidsdk.LoggingAdapter;

import java.util.Map;

public class AndroidLoggingAdapter implements LoggingAdapter {

    @Override
    public final void log(LogLevel level, String tag, String message, Map<String, String> context) {
        String logMessage = context != null ? message + " " + context : message;

        // Only INFO and WARN reach logcat. Every other level falls into the default branch and is
        // dropped.
        switch (level) {
            case INFO:
                Log.i(tag, logMessage);
                break;
            case WARN:
                Log.w(tag, logMessage);
                break;
            default:
                break;
        }
    }

    @Override
    public final void error(String tag, String message, Throwable throwable, Map<String, String> context) {
        String logMessage = context != null ? message + " " + context : message;
        Log.e(tag, logMessage, throwable);
    }
}
