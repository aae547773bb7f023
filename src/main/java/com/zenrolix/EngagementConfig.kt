package com.zenrolix

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject
import java.util.Collections

/**
 * Live observation state: whether the screen stream is set up, and which reasons pause it.
 * The visitor's masking (LiveObservation.pause/resume) and the app going to the background are
 * the two pause reasons; each change is published as a [StreamStatus].
 */
class EngagementConfig {

    /** Emits true once the live observation peer connection has been set up. */
    @JvmField
    val liveObservationInitialized: Subject<Boolean> = BehaviorSubject.createDefault(false)

    /** The current value of each pause reason, in the order the reasons were first set. */
    @JvmField
    val pauseStates: MutableMap<PauseReason, Boolean> = Collections.synchronizedMap(LinkedHashMap())

    private val statusSubject: PublishSubject<StreamStatus> = PublishSubject.create()

    /** One status per change of a pause reason. */
    @JvmField
    val pauseStatusUpdates: Observable<StreamStatus> = statusSubject

    fun setMasked(category: MaskCategory, masked: Boolean) = setPaused(category, masked)

    fun update(state: LifecycleState, active: Boolean) = setPaused(state, active)

    private fun setPaused(reason: PauseReason, paused: Boolean) {
        // A repeated value is not published again.
        if (pauseStates.put(reason, paused) == paused) return
        statusSubject.onNext(StreamStatus(paused, reason))
    }

    class StreamStatus(@JvmField val isPaused: Boolean, @JvmField val reason: PauseReason?)

    /** Something that pauses the live observation stream, and the state reported for it. */
    interface PauseReason {
        fun getStreamingState(): StreamingState
    }

    enum class MaskCategory : PauseReason {
        SENSITIVE_DATA;

        override fun getStreamingState() = StreamingState.PAUSED
    }

    enum class LifecycleState : PauseReason {
        IN_BACKGROUND;

        override fun getStreamingState() = StreamingState.APP_IN_BACKGROUND
    }
}
