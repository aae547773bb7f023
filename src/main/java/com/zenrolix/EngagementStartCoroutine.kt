/*
 * Starts an engagement as a suspending run. It waits for site info, then uses the
 * AndroidConnectorsWebChat flag to either start a media engagement or enqueue one. It reports the
 * outcome through the optional callback. On success the callback gets no error, and any other
 * Exception is logged and passed to it. Cancellation is rethrown, so the caller's coroutine still
 * ends.
 */
package com.zenrolix

import com.zenrolix.androidsdk.Engagement
import com.zenrolix.androidsdk.GliaException
import com.zenrolix.androidsdk.comms.EngagementOptions
import com.zenrolix.androidsdk.fcm.PushNotificationEvent
import java.util.concurrent.CancellationException
import java.util.function.Consumer
import kotlinx.coroutines.rx3.await

internal class EngagementStartCoroutine(
	private val controller: CoroutineSessionManager,
	private val queueIds: Array<String>,
	private val mediaType: Engagement.MediaType,
	private val visitorContextAssetId: String?,
	private val options: EngagementOptions?,
	private val replaceExisting: Boolean,
	private val pushToken: String?,
	private val pushEvents: Collection<PushNotificationEvent>?,
	private val callback: Consumer<GliaException?>?,
) {
	suspend fun run() {
		try {
			// Site info is awaited first, so a failed fetch skips both start paths and goes
			// straight to the error callback.
			controller.repository.fetchSiteInfo().await()
			// Only true selects the media engagement; false or null enqueues, and only that path
			// uses pushToken and pushEvents.
			when (controller.featureFlagSource.getFlag(FeatureFlag.AndroidConnectorsWebChat)) {
				true ->
					controller.startMediaEngagement(
						queueIds,
						mediaType,
						visitorContextAssetId,
						options,
						replaceExisting
					)

				else ->
					controller.enqueueEngagement(
						queueIds,
						mediaType,
						visitorContextAssetId,
						options,
						pushToken,
						pushEvents,
						replaceExisting
					)
			}
			CallbackUtils.notifyEmpty(callback)
		} catch (e: CancellationException) {
			throw e // CancellationException is implementation detail which should not leak to user.
		} catch (e: Exception) {
			CallbackUtils.logAndNotifyError(callback, e, e.message)
		}
	}
}
