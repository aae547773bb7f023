package com.zenrolix

import com.zenrolix.androidsdk.CoreConfiguration
import com.zenrolix.androidsdk.chat.MessageAttachment
import kotlinx.coroutines.rx3.await

internal class MessageRepository(
    @JvmField val api: MessagingApi,
    private val configuration: CoreConfiguration
) {
    val siteId: String get() = configuration.siteId

    /**
     * Builds the messaging API from a Retrofit instance created for this configuration.
     */
    constructor(omnicore: EventMarker, retrofitFactory: RetrofitFactory) : this(
        retrofitFactory.createForConfig(omnicore).create(MessagingApi::class.java),
        (omnicore as EndpointConfig).coreConfiguration
    )

    /**
     * The site ID always comes from the configuration. The call suspends until the request
     * completes, and its error is thrown here.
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
}
