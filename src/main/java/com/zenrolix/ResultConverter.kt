/*
 * Turns a Retrofit Result into its body or a GliaException, and wraps that in a Single or
 * Completable that runs on subscription. A missing response means a transport failure; a
 * non-successful one goes through buildException, which asks mappers in order and falls back to
 * INTERNAL_ERROR. The code-to-cause table used by the default mapper can be extended per instance
 * with putCause.
 */
package com.zenrolix

import com.zenrolix.androidsdk.GliaException
import com.zenrolix.androidsdk.GliaException.Cause.AUTHENTICATION_ERROR
import com.zenrolix.androidsdk.GliaException.Cause.FORBIDDEN
import com.zenrolix.androidsdk.GliaException.Cause.INTERNAL_ERROR
import com.zenrolix.androidsdk.GliaException.Cause.INVALID_INPUT
import com.zenrolix.androidsdk.GliaException.Cause.NETWORK_TIMEOUT
import com.google.gson.JsonParseException
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import java.net.HttpURLConnection
import java.util.LinkedList
import retrofit2.adapter.rxjava3.Result

internal class ResultConverter {

    private val causeByCode: Map<Int, GliaException.Cause> = mapOf(
        HttpURLConnection.HTTP_UNAUTHORIZED to AUTHENTICATION_ERROR,
        HttpURLConnection.HTTP_FORBIDDEN to FORBIDDEN,
        422 to INVALID_INPUT,
        498 to NETWORK_TIMEOUT,
        499 to NETWORK_TIMEOUT
    )
    /**
     * Starts as a copy of causeByCode, and putCause writes here, so an override replaces a default
     * code's cause.
     */
    private val causeOverrides: HashMap<Int, GliaException.Cause> = HashMap(causeByCode)

    @JvmField
    val mappers: LinkedList<ExceptionFactory> = LinkedList<ExceptionFactory>().apply {
        add(object : GliaExceptionFactory() {
            override fun toCause(code: Int): GliaException.Cause? {
                return causeOverrides[code] ?: causeByCode[code]
            }
        })
    }

    fun <T> extractBody(result: Result<T>): T? {
        val response = result.response()
        if (response == null) {
            val error = result.error()
            // A response-less result with a JSON parse error counts as internal; any other error,
            // or none, is reported as NETWORK_TIMEOUT.
            val cause = if (error is JsonParseException) INTERNAL_ERROR else NETWORK_TIMEOUT
            val message = error?.message
            throw GliaException(message, cause)
        }
        if (!response.isSuccessful) {
            val errorBody = response.errorBody()
            val charStream = errorBody?.charStream()

            if (errorBody == null || charStream == null) {
                throw buildException(
                    message = response.message(),
                    code = response.code()
                )
            }

            // Closes the stream after reading; an empty body falls back to the HTTP status
            // message.
            val text = charStream.use { stream -> stream.readText() }

            throw buildException(
                message = if (text.isNotEmpty()) text else response.message(),
                code = response.code()
            )
        }

        return response.body()
    }

    /**
     * Changes this instance and returns it for chaining, so calling it on the shared instance
     * changes the mapping for every caller.
     */
    fun putCause(code: Int, cause: GliaException.Cause): ResultConverter {
        return this.apply {
            causeOverrides[code] = cause
        }
    }

    fun <T : Any> toSingle(result: Result<T>): Single<T> {
        return Single.fromCallable {
            // A null body on success becomes INTERNAL_ERROR, since a Single cannot emit null.
            return@fromCallable extractBody(result) ?: throw GliaException(
                "Response body can't be `null`",
                INTERNAL_ERROR
            )
        }
    }

    fun toCompletable(result: Result<*>): Completable {
        // Discards the body; only the thrown errors matter here.
        return Completable.fromAction { extractBody(result) }
    }

    fun buildException(message: String?, code: Int): GliaException {
        // The first factory returning non-null wins; a null moves on to the next one.
        for (factory: ExceptionFactory in mappers) {
            return factory.createException(message, code)
                ?: continue
        }

        @Suppress("NAME_SHADOWING")
        var message = message
        // For example, "Bad Gateway" with code 502 becomes "Bad Gateway (code=502)"; a null or
        // empty message, or code 0, is left unchanged.
        if (!message.isNullOrEmpty() && code != 0) {
            message += " (code=${code})"
        }
        return GliaException(message, INTERNAL_ERROR)
    }

    companion object {
        @JvmField
        val instance = ResultConverter()
    }
}
