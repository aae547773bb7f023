/*
 * Reads the stored visitor session for the current site from shared preferences. On construction
 * it compares the stored site id with the given one. When they differ, including when no site id
 * is stored, it logs that visitor data is being cleared and stores the new id through setSiteId.
 * Each getter reads its preference key anew on every access and returns null when the key is
 * absent, so a value saved later is visible right away.
 */
package com.zenrolix

import com.zenrolix.androidsdk.LogLevel

import java.util.Date

internal class SiteVisitorContext(
    visitorPreferences: VisitorPreferences,
    currentSiteId: String
) : VisitorSessionBase(visitorPreferences) {

    init {
        val visitorSiteId = visitorPreferences.preferences.getString("site_id", null)

        if (currentSiteId != visitorSiteId) {
            Logger.log(
                LogLevel.INFO,
                ClassNames.getClassTag(this),
                "Site id has changed, clearing visitor data for site.",
                null
            )
            visitorPreferences.setSiteId(currentSiteId)
        }
    }

    override val visitorId: String? get() {
        return visitorPreferences.preferences.getString("visitor_id", null)
    }

    override val accessToken: AccessToken? get() {
        return visitorPreferences.preferences
            .getString("visitor_access_token", null)
            ?.let { AccessToken(it) }
    }


    /**
     * A missing key hands null to the date parser.
     */
    override val tokenExpiresAt: Date? get() {
        return DateUtils.parseDate(
            visitorPreferences.preferences.getString("access_token_expires_at", null)
        )
    }

    /**
     * The refresh token is stored under the key named secret.
     */
    override val refreshToken: String? get() {
        return visitorPreferences.preferences.getString("secret", null)
    }

    override val interactionStateWsPath: String? get() {
        return visitorPreferences.preferences.getString("interaction_state_ws_path", null)
    }

    override fun updateVisitorToken(visitor: VisitorInternal, fcmToken: String?) {
        ClassNames.getClassTag(this)
        // The expiry is set locally as now plus defaultExpiry, not read from the visitor.
        // For example, with a one-hour expiry, a save at 10:00 stores 11:00.
        val expiresAt = Date(System.currentTimeMillis() + VisitorSessionBase.defaultExpiry.inWholeMilliseconds)
        visitorPreferences.saveVisitor(visitor, expiresAt, fcmToken)
    }
}
