/*
 * Gives subclasses a private SharedPreferences store, opened by name from the application context
 * or injected directly, and a clear() that wipes every key, writing to disk asynchronously through
 * apply().
 */
package com.zenrolix

import android.content.Context
import android.content.SharedPreferences

import androidx.annotation.VisibleForTesting

internal abstract class PreferenceStore @VisibleForTesting constructor(val preferences: SharedPreferences) {

    constructor(
        prefsName: String,
        context: Context
    ) : this(context.applicationContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE))

    fun clear() {
        preferences.edit().clear().apply()
    }
}
