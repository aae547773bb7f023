/*
 * Gives each app install a stable instance id. The constructor reads the id from the persistent
 * preferences store; if none is saved, it generates a random UUID and saves it so later instances
 * reuse it.
 */
package com.zenrolix;

import android.content.Context;

import java.util.UUID;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

public final class AppInstancePreferences extends PreferenceStore {

    public final String appInstanceId;

    public AppInstancePreferences(@NotNull Context context) {
        super("com.zenrolix.androidsdk.persistent_preferences", context);
        String savedAppInstanceId = getPreferences().getString(APP_INSTANCE_ID, null);
        // A whitespace-only saved value such as "  " counts as missing and is replaced with a new
        // UUID.
        if (savedAppInstanceId == null || StringsKt.isBlank(savedAppInstanceId)) {
            this.appInstanceId = UUID.randomUUID().toString();
            // The field is set before this write, so this instance never waits on the asynchronous
            // apply().
            getPreferences().edit().putString(APP_INSTANCE_ID, this.appInstanceId).apply();
        } else {
            this.appInstanceId = savedAppInstanceId;
        }
    }

    private static final String APP_INSTANCE_ID = "app_instance_id";
}
