/*
 * Connects a Twilio voice call and wraps it as an audio conference whose mute toggle sends a mute
 * or unmute request through the device token service.
 */
package com.zenrolix

import android.content.Context
import com.twilio.voice.ConnectOptions
import io.reactivex.rxjava3.core.Single

internal class TwilioCallManager(
    private val api: DeviceTokenService,
    private val connector: VoiceConnector = VoiceConnector()
) {
    fun connect(
        conversationId: String, options: ConnectOptions,
        context: Context,
        accessToken: BearerToken,
        chat: ChatSubscriber
    ): Single<AudioConferenceImpl> {
        // retry(1) resubscribes once on error, so the connection is attempted at most twice.
        return Single.create<AudioConferenceImpl> { emitter ->
            VoiceConnector.connect(context, options, TwilioCallListener(emitter, this, AudioConferenceImpl(conversationId, SchedulerTask(chat)) { muting -> setMuted(conversationId, accessToken, muting) }))
        }.retry(1)
    }

    private fun setMuted(conversationId: String, accessToken: BearerToken, muting: Boolean) {
        // Cancels any request still in flight, so only the latest mute state is sent.
        api.call?.cancel()
        api.call = api.api.updateCall(
            accessToken,
            conversationId,
            ActionRequest(if (muting) "mute" else "unmute")
        )
        api.call!!.enqueue(ClearingCallback(api, muting))
    }

    companion object {
        @JvmField
        var counter = 0
    }
}
