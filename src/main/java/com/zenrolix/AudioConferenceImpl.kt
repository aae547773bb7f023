/*
 * Wraps an optional Twilio call: muting and hanging up post the real call action to the main
 * thread, while side effects go straight to a state listener, a muted-events subject and the
 * network-issues store. Both operations do nothing while the call field is null.
 */
package com.zenrolix

import android.os.Handler
import android.os.Looper
import com.twilio.voice.Call
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.function.Consumer

internal class AudioConferenceImpl @JvmOverloads constructor(
    @JvmField val tag: String,
    @JvmField val callSettings: SchedulerTask,
    @JvmField val mutedEvents: PublishSubject<String> = PublishSubject.create(),
    @JvmField val disposables: CompositeDisposable = CompositeDisposable(),
    private val audioState: OnStateChangedListener
) : AudioConference {
    @JvmField var call: Call? = null

    @JvmField var muteListener: Consumer<Boolean>? = null

    fun hangUp() {
        call?.let { disposeCall(it) }
    }

    override fun setMuted(muted: Boolean) {
        call?.let { setMuted(it, muted) }
    }

    fun notifyMuteListener(muted: Boolean) {
        muteListener?.accept(muted)
    }

    private fun disposeCall(call: Call) {
        // The disconnect is only posted, so the network-issue set is emptied and every
        // subscription cleared before the call is actually disconnected.
        Handler(Looper.getMainLooper()).post { call.disconnect() }
        callSettings.store.networkIssues.onNext(emptySet<Any>())
        disposables.clear()
    }

    private fun setMuted(call: Call, muted: Boolean) {
        // The listener and the "muted"/"unmuted" event fire at once, ahead of the posted mute.
        audioState.onStateChanged(muted)
        Handler(Looper.getMainLooper()).post { call.mute(muted) }
        mutedEvents.onNext(if (muted) "muted" else "unmuted")
    }
}
