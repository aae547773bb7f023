/*
 * Stores the last used locale code in a private preferences file. One constructor takes the
 * preferences directly; the other opens them from a context.
 */
package com.zenrolix;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.VisibleForTesting;

import org.jetbrains.annotations.NotNull;

public final class LocalePreferences {
    @NotNull
    public final SharedPreferences preferences;

    @VisibleForTesting
    public LocalePreferences(@NotNull SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public LocalePreferences(@NotNull Context context) {
        // The file is opened through the application context, so an activity or service context
        // gives the same preferences.
        this(openPreferences(context));
    }

    @NotNull
    private static SharedPreferences openPreferences(@NotNull Context context) {
        Context appContext = context.getApplicationContext();
        // MODE_PRIVATE: only this app can read the file.
        return appContext.getSharedPreferences("com.zenrolix.androidsdk.locale_pref", Context.MODE_PRIVATE);
    }

    public final void saveLocale(@NotNull String localeCode) {
        // apply() updates memory at once and writes to disk in the background without reporting
        // failure. A later save replaces the earlier code under the same key.
        this.preferences.edit().putString("last_used_locale_code", localeCode).apply();
    }
}
