/*
 * Queues an outgoing engagement request to the given operator on the launcher's visitor session,
 * passing along the media type, options, push token and push events. Any failure while queueing is
 * reported to the caller's callback, while coroutine cancellation still propagates.
 */
package com.zenrolix

import com.zenrolix.androidsdk.Engagement
import com.zenrolix.androidsdk.OutgoingEngagementRequest
import com.zenrolix.androidsdk.RequestCallback
import com.zenrolix.androidsdk.comms.EngagementOptions
import com.zenrolix.androidsdk.fcm.PushNotificationEvent

import java.util.concurrent.CancellationException

import kotlinx.coroutines.rx3.await

internal class EngagementRequestTask(
    private val controller: EngagementLauncher,
    private val operatorId: String,
    private val visitorContextAssetId: String?,
    private val type: Engagement.MediaType,
    private val options: EngagementOptions?,
    private val callback: RequestCallback<OutgoingEngagementRequest>,
    private val pushToken: String?,
    private val pushNotificationEvents: Collection<PushNotificationEvent>?
) {
    suspend fun run() {
        try {
            val toRemove = false
            if (!toRemove) {
                // Besides the constructor values, this call gets a fresh
                // PushNotificationRequestBuilder and the caller's callback.
                controller.visitorSession.queueEngagement(
                    operatorId, visitorContextAssetId, type, options, pushToken,
                    pushNotificationEvents,
                    PushNotificationRequestBuilder(),
                    callback
                )
            } else {
                val gliaUser = controller.apiClient.visitorSource.visitor().await()
                val request = controller.createEngagement(operatorId, visitorContextAssetId, gliaUser, type, options)
                CallbackUtils.notifyCallbackResult(callback, request)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any other exception, for example one thrown while queueing, reaches the caller only
            // through the callback.
            CallbackUtils.notifyCallbackThrowable(callback, e)
        }
    }
}
