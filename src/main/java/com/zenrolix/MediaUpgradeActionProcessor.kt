/*
 * Fetches the visitor once, then either starts a media connection for the request and channel or
 * runs the block inside a session, depending on the AndroidConnectorsWebChat flag, and reports the
 * outcome to onError.
 */
package com.zenrolix

import com.zenrolix.androidsdk.GliaException
import kotlinx.coroutines.rx3.await
import java.util.concurrent.CancellationException
import java.util.function.Consumer

internal class MediaUpgradeActionProcessor(

    private val mediaManager: MediaManager,

    private val request: MediaRequestBody,

    private val action: EngagementAction,

    private val channel: ChannelType?,

    private val block: suspend (VisitorInternal) -> Unit,

    private val onError: Consumer<GliaException?>

) {

    suspend fun process() {

        try {

            // A failed fetch skips both branches.
            val visitor = mediaManager.sdkComponent.visitorController.fetchVisitorOnce().await()

            if (mediaManager.sdkComponent.apiHandler.getFlag(FeatureFlag.AndroidConnectorsWebChat)) {

                mediaManager.startMediaConnection(request, action, channel, visitor)

            } else {

                mediaManager.withSession(visitor, block)

            }

            CallbackUtils.notifyEmpty(onError)

        } catch (throwable: CancellationException) {

            // Cancellation is rethrown before the Throwable catch below, which would otherwise
            // swallow it along with Errors.
            throw throwable

        } catch (throwable: Throwable) {

            CallbackUtils.logAndNotifyError(onError, throwable, "Failed to process media upgrade action")

        }

    }
}
