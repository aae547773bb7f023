package com.zenrolix

import java.util.Date
import kotlin.time.DurationUnit
import kotlin.time.toDuration

abstract internal class VisitorSessionBase(
    protected open val visitorPreferences: VisitorPreferences
) {
    abstract val sessionId: String
    abstract val ticketId: String?
    abstract val extraId: String
    abstract val accessToken: AccessToken
    /**
     * Does nothing by default. Subclasses override it when they track a timestamp.
     */
    open fun refreshTimestamp() {}
    abstract val timestamp: Date?
    abstract fun update(visitor: VisitorInternal, fcmToken: String)

    companion object {
        // One day, used as the default expiry.
        internal val defaultExpiry = 1.toDuration(DurationUnit.DAYS)
    }
}
