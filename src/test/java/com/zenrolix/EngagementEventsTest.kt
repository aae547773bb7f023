/*
 * Drives a ChatState with hand-written socket payloads through a PublishSubject and checks what
 * its event and update streams emit. It then checks queue and engagement parsing through a Gson
 * built in each test with only the adapters that test needs.
 */
package com.zenrolix

import com.zenrolix.androidsdk.Engagement
import com.zenrolix.androidsdk.internal.parsing.EnumCustomParser
import com.zenrolix.androidsdk.internal.parsing.QueueCustomParser
import com.zenrolix.androidsdk.queuing.Queue
import com.zenrolix.androidsdk.queuing.QueueState
import com.google.gson.GsonBuilder
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.PublishSubject
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** How the visitor socket's change events are sorted, and how queues are read from the wire. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class EngagementEventsTest {

    private val changes = PublishSubject.create<JSONObject>()
    /**
     * The second argument supplies a Single that never emits, so no test here gets a value from
     * it.
     */
    private val state = ChatState(changes) { Single.never() }

    @Test
    fun chatMessagesAreTheMessageObjectsOfChatMessageEventsOnly() {
        // Filters by event id, then extracts the message. Of the three payloads below only the
        // chat message passes, so neither the file scan result nor the bare state snapshot emits
        // an id.
        val messages = state.events
            .filter(EventIdPredicate(ChatState.ChatEvent.CHAT_MESSAGE))
            .map(EventJsonExtractor(ChatState.ChatEvent.CHAT_MESSAGE))
            .map { it.getString("id") }
            .test()
        changes.onNext(JSONObject("""{"event_type":"engagement.chat_message","message":{"id":"m1"}}"""))
        changes.onNext(JSONObject("""{"event_type":"engagement.file_scan_result","file_scan_result":{"file_id":"f"}}"""))
        changes.onNext(JSONObject("""{"engagement":{"engagements":[]},"omniq":{"queue_tickets":[]}}"""))
        messages.assertValues("m1")
    }

    @Test
    fun aLateReaderOfUpdatesGetsTheCurrentState() {
        // Subscribed before any change, so it must see exactly the one update pushed below.
        val first = state.updates.test()
        changes.onNext(JSONObject("""{"omniq":{"queue_tickets":[]}}"""))
        // Subscribing after the push still yields one value, the current state, and that state has
        // the omniq key.
        val late = state.updates.map { it.has("omniq") }.test()
        late.assertValues(true)
        first.assertValueCount(1)
    }

    @Test
    fun queuesKeepKnownMediaAndMarkAMissingUpdateTime() {
        // QueueCustomParser hands status and media names to the context, so the enum parser is
        // registered for both of the types it asks for.
        val gson = GsonBuilder()
            .registerTypeAdapter(Queue::class.java, QueueCustomParser())
            .registerTypeAdapter(QueueState.Status::class.java, EnumCustomParser<Nothing>())
            .registerTypeAdapter(Engagement.MediaType::class.java, EnumCustomParser<Nothing>())
            .create()
        val queue = gson.fromJson(
            """{"id":"q1","name":"Support","is_default":true,
               "state":{"status":"opened","media":["text","hologram","video"]}}""",
            Queue::class.java
        )
        assertEquals("q1", queue.id)
        assertEquals(QueueState.Status.OPEN, queue.state.status)
        assertArrayEquals(arrayOf(Engagement.MediaType.TEXT, Engagement.MediaType.VIDEO), queue.state.medias)
        // The payload has no last_updated_at, so the time falls back to -1.
        assertEquals(-1L, queue.lastUpdatedMillis)
        // An unknown status name maps to UNKNOWN instead of failing the parse.
        assertEquals(QueueState.Status.UNKNOWN, gson.fromJson("""{"id":"q2","state":{"status":"moon"}}""", Queue::class.java).state.status)
    }

    @Test
    fun anOperatorPictureKeepsTheOperatorsMedia() {
        val gson = GsonBuilder().registerTypeAdapter(Engagement.MediaType::class.java, EnumCustomParser<Nothing>()).create()
        val engagement = gson.fromJson("""{"id":"e1","operator":{"id":"o1","name":"Ann","media_type":"video"}}""", EngagementInternal::class.java)
        // After the picture is set, a video operator's available media are expected in the order
        // VIDEO, AUDIO, PHONE, TEXT.
        engagement.setOperatorPicture("https://pictures/ann.png")
        assertArrayEquals(arrayOf(Engagement.MediaType.VIDEO, Engagement.MediaType.AUDIO, Engagement.MediaType.PHONE, Engagement.MediaType.TEXT),
            engagement.operator.availableMedia)
    }
}
