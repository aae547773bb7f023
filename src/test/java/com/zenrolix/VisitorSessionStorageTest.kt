/*
 * Stores visitor data through SiteVisitorContext and VisitorSession on the app's SharedPreferences
 * and reads it back through new instances. It checks the per-site scoping, the token expiry of
 * about one day, and which stored fields survive a renewal.
 */
package com.zenrolix

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class VisitorSessionStorageTest {
    /**
     * This is the file VisitorPreferences wraps, also read directly to check the stored FCM token.
     */
    private val shared = RuntimeEnvironment.getApplication()
        .getSharedPreferences("com.zenrolix.androidsdk.preferences", Context.MODE_PRIVATE)
    private val preferences = VisitorPreferences(shared)
    /**
     * A complete visitor: id, access token, a false flag, the refresh secret and the interaction
     * socket path.
     */
    private val visitor = VisitorInternal("visitor-1", AccessToken("token-1"), false, "secret-1", ConnectionInternal("/ws/path"))

    @Test
    fun storedVisitorIsReadBackForTheSameSiteWithExpiryOneDayAhead() {
        val before = System.currentTimeMillis()
        SiteVisitorContext(preferences, "site-1").updateVisitorToken(visitor, "fcm-1")

        // A new context for the same site restores everything from storage, not from the instance
        // that wrote it.
        val restored = SiteVisitorContext(preferences, "site-1")
        assertEquals("visitor-1", restored.visitorId)
        assertEquals(AccessToken("token-1"), restored.accessToken)
        assertEquals("secret-1", restored.refreshToken)
        assertEquals("/ws/path", restored.interactionStateWsPath)
        assertEquals("fcm-1", shared.getString("visitor_fcm_token", null))
        val expiresIn = restored.tokenExpiresAt!!.time - before
        // The expiry is one day after the save; the 23 to 25 hour window leaves room around the
        // exact day.
        assertTrue(expiresIn in TimeUnit.HOURS.toMillis(23)..TimeUnit.HOURS.toMillis(25))
    }

    @Test
    fun anotherSiteDropsTheStoredVisitor() {
        SiteVisitorContext(preferences, "site-1").updateVisitorToken(visitor, "fcm-1")

        // A different site id finds the stored site-1 visitor and reports no visitor, token or
        // expiry.
        val other = SiteVisitorContext(preferences, "site-2")
        assertNull(other.visitorId)
        assertNull(other.accessToken)
        assertNull(other.tokenExpiresAt)
    }

    @Test
    fun renewedTokenWithoutSecretOrPathKeepsTheStoredOnes() {
        val context = SiteVisitorContext(preferences, "site-1")
        context.updateVisitorToken(visitor, "fcm-1")
        // The renewal carries only the id and token, so the secret and socket path must come from
        // what was stored.
        context.updateVisitorToken(VisitorInternal("visitor-1", AccessToken("token-2")), "fcm-1")

        assertEquals(AccessToken("token-2"), context.accessToken)
        assertEquals("secret-1", context.refreshToken)
        assertEquals("/ws/path", context.interactionStateWsPath)
    }

    @Test
    fun authenticatedSessionExpiresADayAheadUntilItsTimestampIsRefreshed() {
        val session = VisitorSession(preferences)
        session.updateVisitorToken(visitor, "fcm-1")
        assertEquals("visitor-1", session.visitorId)
        assertTrue(session.tokenExpiresAt!!.time - System.currentTimeMillis() > TimeUnit.HOURS.toMillis(23))

        // refreshTimestamp moves the expiry to now or earlier.
        session.refreshTimestamp()
        assertTrue(session.tokenExpiresAt!!.time <= System.currentTimeMillis())
    }
}
