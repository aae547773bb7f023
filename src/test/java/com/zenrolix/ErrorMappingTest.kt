/*
 * Pins how ResultConverter maps HTTP status codes and thrown errors to exception causes. It shows
 * that a per-converter override leaves the shared instance alone, and checks which strings the id
 * check accepts.
 */
package com.zenrolix

import com.google.gson.JsonParseException
import com.zenrolix.androidsdk.GliaException
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Response
import retrofit2.adapter.rxjava3.Result
import java.io.IOException

/** How a failed request becomes the GliaException cause every job reports, and the id check. */
class ErrorMappingTest {

    private fun httpError(code: Int): Result<String> =
        Result.response(Response.error(code, "server said no".toResponseBody()))

    /**
     * Blocks on the Single and returns the cause of the exception it must fail with; a success
     * makes assertThrows fail the test.
     */
    private fun causeOf(converter: ResultConverter, result: Result<String>): GliaException.Cause {
        val error = assertThrows(GliaException::class.java) { converter.toSingle(result).blockingGet() }
        return error.cause
    }

    @Test
    fun httpErrorsAndNetworkFailuresMapToTheirCauses() {
        val converter = ResultConverter.instance
        assertEquals(GliaException.Cause.AUTHENTICATION_ERROR, causeOf(converter, httpError(401)))
        assertEquals(GliaException.Cause.INVALID_INPUT, causeOf(converter, httpError(422)))
        assertEquals(GliaException.Cause.INTERNAL_ERROR, causeOf(converter, httpError(500)))
        // An IOException counts as a network timeout, while a JsonParseException counts as an
        // internal error, so of these two failures only the I/O one reads as a timeout.
        assertEquals(GliaException.Cause.NETWORK_TIMEOUT, causeOf(converter, Result.error(IOException("no route"))))
        assertEquals(GliaException.Cause.INTERNAL_ERROR, causeOf(converter, Result.error(JsonParseException("bad json"))))
        assertEquals("body", converter.toSingle(Result.response(Response.success("body"))).blockingGet())
    }

    @Test
    fun putCauseChangesOnlyItsOwnConverter() {
        // A fresh converter with 404 remapped. The shared instance below still reports 404 as an
        // internal error, so putCause does not carry over to it.
        val forSiteToken = ResultConverter().putCause(404, GliaException.Cause.INVALID_INPUT)
        assertEquals(GliaException.Cause.INVALID_INPUT, causeOf(forSiteToken, httpError(404)))
        assertEquals(GliaException.Cause.INTERNAL_ERROR, causeOf(ResultConverter.instance, httpError(404)))
    }

    @Test
    fun idCheckAcceptsUuidsAndRefusesMalformedIds() {
        assertTrue(IdValidator.isValid("3f2504e0-4f89-11d3-9a0c-0305e82c3301"))
        assertTrue("3F2504E0-4F89-11D3-9A0C-0305E82C3301".isUuid)
        // One hex digit short of a full UUID, so it is rejected; the upper-case form above is
        // accepted.
        assertFalse(IdValidator.isValid("3f2504e0-4f89-11d3-9a0c-0305e82c330"))
        assertFalse(IdValidator.isValid("not-an-id"))
        assertFalse(IdValidator.isValid(""))
        assertFalse(IdValidator.isValid(null))
    }
}
