/*
 * Tests JwtUtils.hasVisitorRole on tokens assembled in the test, and the JSON
 * CreateVisitorRequestParser writes for a request with some fields left null.
 */
package com.zenrolix

import android.util.Base64
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.zenrolix.androidsdk.internal.parsing.CreateVisitorRequestParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The site-token privilege check, and which fields a new-visitor request sends. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class SiteTokenAndRequestBodyTest {

    /**
     * Header and claims are base64url without padding or line breaks and joined by dots; the
     * signature part is a fixed word.
     */
    private fun jwt(claims: String): String {
        val flags = Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
        return listOf("""{"alg":"HS256"}""", claims).joinToString(".") { Base64.encodeToString(it.toByteArray(), flags) } + ".sig"
    }

    @Test
    fun siteTokenWithMoreThanVisitorCreationIsOverPrivileged() {
        // A token with only visitor_creation gives false, and adding site_admin gives true.
        assertFalse(JwtUtils.hasVisitorRole(jwt("""{"sub":"s","roles":["visitor_creation"]}""")))
        assertTrue(JwtUtils.hasVisitorRole(jwt("""{"sub":"s","roles":["visitor_creation","site_admin"]}""")))
        // A string without the dotted JWT parts throws rather than returning false.
        assertThrows(IllegalArgumentException::class.java) { JwtUtils.hasVisitorRole("not-a-jwt") }
    }

    @Test
    fun newVisitorRequestLeavesOutAbsentTokensAndSendsTokensBare() {
        // serializeNulls is on, so the null keys missing from the body show that the parser itself
        // leaves them out.
        val gson = GsonBuilder().serializeNulls()
            .registerTypeAdapter(CreateVisitorRequest::class.java, CreateVisitorRequestParser()).create()
        val body = JsonParser.parseString(
            gson.toJson(CreateVisitorRequest("site-1", DeviceTokenRequest2("fcm"), null, null, AccessToken("old")))
        ).asJsonObject
        assertEquals(setOf("site_id", "native_mobile_visitor", "access_token"), body.keySet())
        // The access token is written as its bare string, not as a nested object.
        assertEquals("old", body.get("access_token").asString)
    }
}
