/*
 * Wraps the messaging API for secure-conversation messages and file downloads. sendMessage
 * suspends on the Rx call and adds the configured site id to the request. getFile chains Rx steps,
 * and both of its HTTP results pass through the same error mapper, which turns a 404 into
 * FILE_UNAVAILABLE.
 */
package com.zenrolix

import com.zenrolix.androidsdk.CoreConfiguration
import com.zenrolix.androidsdk.GliaException
import com.zenrolix.androidsdk.chat.MessageAttachment
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import kotlinx.coroutines.rx3.await
import okhttp3.ResponseBody
import retrofit2.adapter.rxjava3.Result
import java.io.InputStream
import java.net.HttpURLConnection

internal class MessageRepository(
    @JvmField val api: MessagingApi,
    private val configuration: CoreConfiguration
) {
    /**
     * Read from the configuration on each access.
     */
    val siteId: String get() = configuration.siteId

    /**
     * Creates the API through the factory's Retrofit for this core. The core must also be an
     * EndpointConfig, or the cast throws ClassCastException.
     */
    constructor(omnicore: EventMarker, retrofitFactory: RetrofitFactory) : this(
        retrofitFactory.createForConfig(omnicore).create(MessagingApi::class.java),
        (omnicore as EndpointConfig).coreConfiguration
    )

    /**
     * Returns whatever the API's single emits, and awaiting it rethrows that single's error.
     */
    suspend fun sendMessage(
        visitor: VisitorInternal,
        content: String,
        attachment: MessageAttachment?,
        queueIds: Array<String>?,
        messageId: String?
    ) = api.updateMessage(
        visitor.accessTokenData,
        messageId,
        SecureConversationRequest(content, configuration.siteId, queueIds, attachment)
    ).await()

    /** An unknown file (404) is FILE_UNAVAILABLE, as for an engagement's files. */
    private val fileErrors = ResultConverter().putCause(HttpURLConnection.HTTP_NOT_FOUND, GliaException.Cause.FILE_UNAVAILABLE)

    /** Asks for the file's download URL with the visitor token, then streams the file from it. */
    @Suppress("UNCHECKED_CAST")
    fun getFile(visitor: VisitorInternal, fileId: String): Single<InputStream> =
        Single.just(visitor.accessTokenData)
            .flatMap(KeyedLookup(this, fileId) as Function<BearerToken, Single<Result<FileUrlResponse>>>)
            .flatMap(ResultErrorMapper2(fileErrors) as Function<Result<FileUrlResponse>, Single<FileUrlResponse>>)
            .flatMap(ServiceCallMapper(this) as Function<FileUrlResponse, Single<Result<ResponseBody>>>)
            .flatMap(ResultErrorMapper2(fileErrors) as Function<Result<ResponseBody>, Single<ResponseBody>>)
            .map(ResponseBodyToStream.INSTANCE as Function<ResponseBody, InputStream>)
}
