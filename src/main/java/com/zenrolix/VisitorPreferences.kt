/*
 * Persists visitor identity, tokens and related values in the SDK's private SharedPreferences,
 * writing asynchronously with apply. Changing the site ID wipes every stored key, so setSiteId
 * must run before visitor data is saved for a new site.
 */
package com.zenrolix

import android.content.Context
import android.content.SharedPreferences
import java.util.Date

internal class VisitorPreferences : PreferenceStore {
    constructor(preferences: SharedPreferences) : super(preferences)
    constructor(context: Context) : this(
        context.applicationContext.getSharedPreferences(
            "com.zenrolix.androidsdk.preferences",
            Context.MODE_PRIVATE
        )
    )

    fun setSiteId(siteId: String?) {
        val existingSiteId = preferences.getString("site_id", null)
        // Equal IDs, including both being null, leave storage untouched; otherwise clear() and the
        // new ID go in one edit, and the clear runs before the put.
        if (existingSiteId != siteId) {
            preferences.edit().clear().putString("site_id", siteId).apply()
        }
    }

    fun saveFcmToken(fcmToken: String?) {
        preferences.edit().putString("visitor_fcm_token", fcmToken).apply()
    }

    fun saveVisitor(visitor: VisitorInternal, date: Date, fcmToken: String?) {
        val visitorId = visitor.visitorId
        val accessToken = visitor.accessToken.value
        val secret = visitor.secret
        val interactionStateWsPath = visitor.connection?.interactionStateWsPath
        preferences.edit().apply {
            putString("visitor_id", visitorId)
            putString("visitor_access_token", accessToken)
            putString("access_token_expires_at", DateUtils.formatUtc(date))
            putString("visitor_fcm_token", fcmToken)
            // A null secret or path keeps any earlier stored value instead of removing it.
            if (secret != null) {
                putString("secret", secret)
            }
            if (interactionStateWsPath != null) {
                putString("interaction_state_ws_path", interactionStateWsPath)
            }
        }.apply()
    }

}
