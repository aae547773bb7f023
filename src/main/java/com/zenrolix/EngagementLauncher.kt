package com.zenrolix

import androidx.annotation.VisibleForTesting
import com.zenrolix.androidsdk.Engagement
import com.zenrolix.androidsdk.GliaException
import com.zenrolix.androidsdk.OutgoingEngagementRequest
import com.zenrolix.androidsdk.RequestCallback
import com.zenrolix.androidsdk.fcm.PushNotificationEvent
import com.zenrolix.androidsdk.comms.EngagementOptions
import com.zenrolix.androidsdk.comms.MediaDirection
import com.zenrolix.androidsdk.internal.SdkComponents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.await

/**
 * Launches engagement requests on behalf of the visitor.
 *
 * This class is responsible for initiating engagement requests and sending
 * participant actions for the visitor.
 */
class EngagementLauncher @VisibleForTesting internal constructor(
    internal val visitorSession: EngagementController,
    internal val apiClient: ChatState,
    internal val engagementRepository: FeatureFlagSource,
    internal val serviceContainer: SessionRepository,
    val scope: CoroutineScope,
    internal val credentialsProvider: Waitable,
    internal val siteId: String
) {

    /**
     * Creates an EngagementLauncher with dependencies from SdkComponents.
     */
    constructor(c: SdkComponents) : this(
        visitorSession = c.engagementManager,
        apiClient = c.siteEngagement,
        engagementRepository = c.apiHandler,
        serviceContainer = synchronized(c) { c.engagementRepository },
        scope = CoroutineScope(SupervisorJob() + Dispatchers.IO),
        credentialsProvider = c.chatController,
        siteId = (c.host as EndpointConfig).coreConfiguration.siteId
    )

    /**
     * Launches an engagement with a specific operator.
     *
     * This method validates input parameters and initiates an engagement request.
     * Validation failures are reported through [callback].
     *
     * @param operatorId The operator ID to engage with. Must be a valid UUID.
     * @param visitorContextAssetId Optional asset ID to associate with the visitor context.
     *        If provided, must be a valid UUID.
     * @param mediaType The type of media for the engagement (chat, audio, video, etc.).
     *        Cannot be UNKNOWN.
     * @param options Engagement options such as media direction. Can be null for default behavior.
     * @param pushToken Optional push token passed on to the engagement request task.
     * @param pushEvents Optional push events passed on to the engagement request task.
     * @param callback Callback for connection progress and completion.
     */
    fun requestEngagement(
        operatorId: String,
        visitorContextAssetId: String?,
        mediaType: Engagement.MediaType,
        options: EngagementOptions?,
        pushToken: String?,
        pushEvents: Collection<PushNotificationEvent>?,
        callback: RequestCallback<OutgoingEngagementRequest>
    ) {
        // Validate operator ID
        if (!IdValidator.isValid(operatorId)) {
            // Each check reports through the callback and returns before anything is launched, so
            // invalid input never reaches the network. Checks run in order, so only the first
            // failure is reported.
            CallbackUtils.notifyCallbackError(callback, GliaException.Cause.INVALID_INPUT, "Invalid operator ID")
            return
        }

        // Validate asset ID if provided
        if (!visitorContextAssetId.isNullOrBlank() && !IdValidator.isValid(visitorContextAssetId)) {
            // A null or blank asset ID skips the UUID check and is passed on unchanged.
            CallbackUtils.notifyCallbackError(callback, GliaException.Cause.INVALID_INPUT, "visitorContextAssetId must be UUID")
            return
        }

        // Validate media type
        if (mediaType == Engagement.MediaType.UNKNOWN) {
            CallbackUtils.notifyCallbackError(
                callback,
                GliaException.Cause.INVALID_INPUT,
                "Invalid mediaType (might not be null or unknown)"
            )
            return
        }

        // Validate media direction compatibility
        if (options?.mediaDirection == MediaDirection.ONE_WAY && mediaType != Engagement.MediaType.VIDEO) {
            // ONE_WAY is accepted only with VIDEO. A null options value, or any other direction,
            // passes for every media type.
            CallbackUtils.notifyCallbackError(
                callback,
                GliaException.Cause.INVALID_INPUT,
                "The EngagementOptions.mediaDirection should not be set when the media type is $mediaType"
            )
            return
        }

        // Launch engagement request task
        scope.launch {
            // requestEngagement returns before this task runs, so its outcome reaches the caller
            // only through the callback it is given.
            EngagementRequestTask(
                this@EngagementLauncher,
                operatorId,
                visitorContextAssetId,
                mediaType,
                options,
                callback,
                pushToken,
                pushEvents
            ).run()
        }
    }

    /**
     * Creates a new engagement request.
     *
     * This method sends the engagement request and wraps the resulting
     * engagement ID in a new [EngagementRequest3].
     *
     * @param operatorId The operator ID for the engagement.
     * @param visitorContextAssetId The asset ID for visitor context.
     * @param visitor The visitor information.
     * @param mediaType The media type for the engagement.
     * @param options The engagement options (can be null).
     *
     * @return The engagement request for the created engagement.
     */
    @Suppress("kotlin:S1172")
    internal suspend fun createEngagement(
        operatorId: String,
        visitorContextAssetId: String?,
        visitor: VisitorInternal,
        mediaType: Engagement.MediaType,
        options: EngagementOptions?
    ) :EngagementRequest3{
        // A null options value leaves the media direction null in the request criteria.
        val mediaDirection = options?.mediaDirection

        // Build the service request criteria
        val criteria = ServiceRequestCriteria(
            userId = operatorId,
            medium = ServiceRequestMediaOptions.Factory.forMediaType(
                mediaType,
                direction = mediaDirection ?: MediaDirection.TWO_WAY
            )
        )

        // Build the service request payload
        val payload = ServiceRequestPayload(siteId = siteId, criteria = criteria, webChatConnector = false, replaceExisting = false, visitorContextAssetId = visitorContextAssetId)

        // The request is sent with the visitor's access token and the launcher's configured
        // siteId.
        val requestEngagementResponse = serviceContainer.api.api.createServiceRequest(visitor.accessTokenData, payload)
        // await suspends until the mapped response arrives and rethrows any error, so a failed
        // request propagates out of createEngagement instead of returning.
        val response = requestEngagementResponse.flatMap { ResultConverter.instance.toSingle(it) }.await()
        // Wrap the created engagement
        return EngagementRequest3(response.id, visitorSession, this)
    }

    /**
     * Sends [action] as a participant action for the current interaction.
     */
    @Suppress("kotlin:S1172")
    internal suspend fun sendVisitorContext(
        action: EngagementAction,
        visitor: VisitorInternal
    ) {
        // The interaction and participant IDs are obtained from credentialsProvider on every call,
        // before the action is sent.
        val participant = credentialsProvider.awaitParticipantContext() as OwnParticipantContext
        // The response body is discarded. await only waits for completion and rethrows a mapped
        // error.
        serviceContainer.api.api.sendParticipantAction(

            visitor.accessTokenData,
            participant.interactionId,
            participant.participantId,
            ParticipantActionPayload(action, null, null)
        ).flatMapCompletable { ResultConverter.instance.toCompletable(it) }.await()
    }

}
