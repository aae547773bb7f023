/*
 * Feeds call event strings through a PublishSubject into an AudioConferenceImpl and reads the
 * status of the AudioMediaImpl built on it. It then checks that conference mute notifications
 * reach the audio's hold handler.
 */
package com.zenrolix

import com.zenrolix.androidsdk.comms.Media
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Test

/** The operator audio's status follows the call's mute events and ends on disconnect (no server). */
class MediaStateRulesTest {
    private val events = PublishSubject.create<String>()
    /**
     * Collects the hold states the handler receives, in order.
     */
    private val holds = mutableListOf<Boolean>()
    private val conference = AudioConferenceImpl(
        "conf", SchedulerTask(ChatSubscriber()), events, CompositeDisposable(), OnStateChangedListener { }
    )
    private val audio = AudioMediaImpl(conference)

    @Test
    fun audioStatusFollowsMuteEventsUntilDisconnected() {
        // A fresh audio starts as playing before any event arrives.
        assertEquals(Media.Status.PLAYING, audio.status)
        events.onNext("muted")
        assertEquals(Media.Status.PAUSED, audio.status)
        events.onNext("unmuted")
        assertEquals(Media.Status.PLAYING, audio.status)
        events.onNext("disconnected")
        assertEquals(Media.Status.DISCONNECTED, audio.status)
        // Nothing revives a disconnected audio.
        events.onNext("unmuted")
        assertEquals(Media.Status.DISCONNECTED, audio.status)
    }

    @Test
    fun onHoldHandlerReceivesTheConferenceHoldState() {
        audio.setOnHoldHandler { holds.add(it) }
        // A true notification reaches the handler as true and a false one as false, in call order.
        conference.notifyMuteListener(true)
        conference.notifyMuteListener(false)
        assertEquals(listOf(true, false), holds)
    }
}
