/*
 * Declares the visitor session contract over VisitorPreferences: identity, tokens, expiry and
 * token updates. refreshTimestamp does nothing unless a subclass overrides it.
 */
package com.zenrolix

import java.util.Date
import kotlin.time.DurationUnit
import kotlin.time.toDuration

abstract internal class VisitorSessionBase(
    open val visitorPreferences: VisitorPreferences
) {
    abstract val visitorId: String?
    abstract val interactionStateWsPath: String?
    /**
     * The visitor secret, sent as the refresh token when the visitor token is renewed.
     */
    abstract val refreshToken: String?
    abstract val accessToken: AccessToken?
    open fun refreshTimestamp() {}
    abstract val tokenExpiresAt: Date?
    abstract fun updateVisitorToken(visitor: VisitorInternal, fcmToken: String?)

    companion object {
        // One day, so DEFAULT_EXPIRY_MS is 86,400,000, exposed as a JVM static field.
        internal val defaultExpiry = 1.toDuration(DurationUnit.DAYS)

        @JvmField
        internal val DEFAULT_EXPIRY_MS = defaultExpiry.inWholeMilliseconds
    }
}
