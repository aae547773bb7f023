/*
 * Reports whether the app is marked debuggable by testing the FLAG_DEBUGGABLE bit in its
 * application info flags.
 */
package com.zenrolix;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class DebugUtils {

    public static final DebugUtils INSTANCE = new DebugUtils();

    private DebugUtils() {}

    public static boolean isDebuggable(Context context) {
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }
}
