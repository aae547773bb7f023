/*
 * Exercises an engaged visitor's chat, file upload, file download and survey flows through the
 * Glia object against a StandInServer. Each test calls engage() to queue and have the server's
 * operator accept the ticket. It then drives the operator side through server.operator and reads
 * the SDK side through callbacks and events. The private answer helper pumps Robolectric's main
 * looper until a callback fills its reference or a condition holds. stop() ends any engagement
 * before closing the server.
 */
package com.zenrolix.androidsdk

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.gson.JsonParser
import com.zenrolix.androidsdk.chat.Chat
import com.zenrolix.androidsdk.chat.ChatMessage
import com.zenrolix.androidsdk.chat.FilesAttachment
import com.zenrolix.androidsdk.chat.OperatorMessage
import com.zenrolix.androidsdk.chat.OperatorTypingStatus
import com.zenrolix.androidsdk.chat.VisitorMessage
import com.zenrolix.androidsdk.engagement.EngagementFile
import com.zenrolix.androidsdk.engagement.Survey
import com.zenrolix.androidsdk.visitor.Visitor
import com.zenrolix.standin.StandInServer
import com.zenrolix.standin.StoredFile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.InputStream
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference

/** Chat, files and surveys inside an engagement, through Glia as a host app calls them, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ChatJobsTest {
    private lateinit var server: StandInServer

    @Before
    fun start() {
        server = StandInServer.start()
        initGliaAgainst(server)
    }

    /** Ends the engagement so that no later test class starts inside it. */
    @After
    fun stop() {
        // Ending is asynchronous, so the end callback is awaited before the emptiness check below.
        Glia.getCurrentEngagement().ifPresent { e -> answer<Any> { r -> e.end { r.set(it ?: Unit) } } }
        // Passes only a condition and no call, so answer returns Unit as soon as
        // getCurrentEngagement is empty.
        answer<Any>({ !Glia.getCurrentEngagement().isPresent })
        server.close()
    }

    /** Idles the main looper until [call] has put an answer in its reference, or [until] holds. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> answer(until: () -> Boolean = { false }, call: (AtomicReference<Any>) -> Unit = {}): T {
        // call runs before any idling, so a callback that fires synchronously is seen too.
        val result = AtomicReference<Any>()
        call(result)
        val deadline = System.currentTimeMillis() + 20_000
        // The loop stops at the first of three things: an answer, the condition, or 20 s. Idling
        // the main looper is what lets posted callbacks run under Robolectric.
        while (result.get() == null && !until() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // The condition wins over a stored result. For example, answer({ engagements.isNotEmpty()
        // }) returns Unit as soon as the list has an element.
        if (until()) return Unit as T
        // The cast to T is unchecked here. A callback that stored an error where a value was
        // expected only fails where the caller uses the value as its own type.
        return (result.get() ?: throw AssertionError("no answer within 20 s")) as T
    }

    /** Queues for a text engagement and has the operator accept the ticket; returns the engagement Glia hands out. */
    private fun engage(): Engagement {
        // The visitor id is needed to find this visitor's ticket on the server.
        val visitor: Visitor = answer { r -> Glia.getCurrentVisitor { v, e -> r.set(v ?: e) } }
        val engagements = CopyOnWriteArrayList<Engagement>()
        // Registered before queueing so the ENGAGEMENT event raised after acceptance reaches the
        // list.
        Glia.on(Glia.Events.ENGAGEMENT) { engagements.add(it) }
        assertEquals(Unit, answer<Any> { r -> Glia.queueForEngagement(server.defaultQueue.id, null) { e -> r.set(e ?: Unit) } })
        // single() asserts that queueing created exactly one ticket for this visitor.
        val accepted = server.operator.acceptTicket(server.operator.tickets(visitor.visitorId).single().id)
        answer<Any>({ engagements.isNotEmpty() })
        // The engagement Glia hands out must carry the id of the server engagement the operator
        // accepted.
        return engagements.single().also { assertEquals(accepted.id, it.state.id) }
    }

    @Test
    fun chatMessagesTypingAndHistory() {
        val engagement = engage()
        val events = CopyOnWriteArrayList<Any>()
        engagement.chat.on(Chat.Events.MESSAGE) { events.add(it) }
        engagement.chat.on(Chat.Events.OPERATOR_TYPING_STATUS) { events.add(it) }

        // After the VisitorMessage comes back, the server holds exactly this one message.
        val sent: VisitorMessage = answer { r -> engagement.chat.sendMessage("Hello operator") { v, e -> r.set(v ?: e) } }
        assertEquals(listOf("Hello operator"), server.operator.messages(engagement.state.id).map { it.content })
        // A response to a card id that does not exist fails with INVALID_INPUT. The next assertion
        // checks that it added nothing to the server's messages.
        @Suppress("DEPRECATION")
        val noCard: GliaException = answer { r -> engagement.chat.sendResponse("no-such-card", "Yes", "yes") { v, e -> r.set(e ?: v) } }
        assertEquals(listOf(GliaException.Cause.INVALID_INPUT, listOf("Hello operator")),
            listOf(noCard.cause, server.operator.messages(engagement.state.id).map { it.content }))
        server.operator.sendTyping(engagement.state.id, true)
        server.operator.sendMessage(engagement.state.id, "Hello visitor")
        // Waits until both the operator's message and a typing status with isTyping true have
        // arrived.
        answer<Any>({ events.filterIsInstance<OperatorMessage>().isNotEmpty() && events.filterIsInstance<OperatorTypingStatus>().any { it.isTyping } })
        // The visitor's own message also comes back as a MESSAGE event, with the id sendMessage
        // returned.
        assertEquals(listOf(sent.id), events.filterIsInstance<VisitorMessage>().map { it.id })
        assertEquals("Hello visitor", events.filterIsInstance<OperatorMessage>().single().content)

        val history: Array<ChatMessage> = answer { r -> Glia.getChatHistory { v, e -> r.set(v ?: e) } }
        // History lists visitor and operator messages together, in the order they were sent.
        assertEquals(listOf("Hello operator", "Hello visitor"), history.map { it.content })
    }

    @Test
    fun fileIsUploadedIntoTheEngagement() {
        val engagement = engage()
        val file = File.createTempFile("note", ".txt").apply { writeText("visitor notes") }
        val uploaded: EngagementFile = answer { r -> engagement.uploadFile(file) { v, e -> r.set(v ?: e) } }
        // `!!` asserts the server knows the engagement, and single() asserts exactly one file was
        // stored.
        val stored = server.operator.engagement(engagement.state.id)!!.files.single()
        assertEquals(uploaded.id, stored.id)
        assertEquals("visitor notes", String(stored.bytes))
        // The SCAN_RESULT listener is added inside call, before the server finishes the scan, so
        // the event is not raised before anyone listens.
        val scan: EngagementFile.ScanResult = answer { r ->
            uploaded.on(EngagementFile.Events.SCAN_RESULT) { r.set(it) }
            server.operator.finishFileScan(uploaded.id)
        }
        assertEquals(EngagementFile.ScanResult.CLEAN, scan)

        // Gives the cause from the error callback. If an upload succeeds, the file is stored
        // instead and the use as GliaException fails.
        fun refusal(f: File) = answer<GliaException> { r -> engagement.uploadFile(f) { v, e -> r.set(e ?: v) } }.cause
        // The settings below pile up, so later cases also break earlier limits, and the expected
        // list shows which refusal is reported first.
        val missing = refusal(File(file.parentFile, "absent.txt"))
        // A limit of 5 bytes is below the 13 bytes of "visitor notes", so this file is too large.
        // Site settings change under the server.state lock.
        synchronized(server.state) { server.site.maxFileSize = 5 }
        val tooLarge = refusal(file)
        synchronized(server.state) { server.site.allowedFileContentTypes.remove("text/plain") }
        // A new 2-byte file stays under the 5-byte limit, so only the removed text/plain type can
        // refuse it.
        val unsupported = refusal(File.createTempFile("tiny", ".txt").apply { writeText("hi") })
        synchronized(server.state) { server.site.allowFilesFromVisitor = false }
        // This 13-byte text file breaks all three limits, yet the expected cause is
        // FILE_UPLOAD_FORBIDDEN, so that check is reported ahead of size and type.
        val forbidden = refusal(file)
        assertEquals(listOf(GliaException.Cause.INVALID_INPUT, GliaException.Cause.FILE_TOO_LARGE, GliaException.Cause.FILE_FORMAT_UNSUPPORTED, GliaException.Cause.FILE_UPLOAD_FORBIDDEN),
            listOf(missing, tooLarge, unsupported, forbidden))
    }

    @Test
    fun operatorsAttachmentIsDownloaded() {
        val engagement = engage()
        val visitorId = server.operator.engagement(engagement.state.id)!!.visitorId
        // The file goes both into the server's file store and onto the engagement, under the id
        // the attachment JSON refers to.
        val shared = StoredFile("op-file", visitorId, engagement.state.id, "terms.txt", "text/plain", "the terms".toByteArray())
        synchronized(server.state) {
            server.state.files[shared.id] = shared
            server.operator.engagement(engagement.state.id)!!.files.add(shared)
        }
        val received = AtomicReference<OperatorMessage>()
        engagement.chat.on(Chat.Events.MESSAGE) { (it as? OperatorMessage)?.let(received::set) }
        // The attachment names only the file id, and the visitor's MESSAGE event is expected to
        // carry it as a FilesAttachment.
        server.operator.sendMessage(engagement.state.id, "Please read", JsonParser.parseString("""{"type":"files","files":[{"id":"op-file"}]}"""))
        answer<Any>({ received.get() != null })

        val attachment = (received.get().attachment as FilesAttachment).files.single()
        val stream: InputStream = answer { r -> Glia.fetchFile(attachment) { v, e -> r.set(v ?: e) } }
        assertEquals("the terms", stream.readBytes().decodeToString())
    }

    @Test
    fun surveyIsReadAndAnswered() {
        val engagement = engage()
        val sent = server.operator.sendSurvey(engagement.state.id, "How did we do?",
            listOf(com.zenrolix.standin.Survey.Question("rating", "Rate us", "scale", required = true)))
        // getSurvey returns the survey the operator just sent for this engagement.
        val survey: Survey = answer { r -> engagement.getSurvey { v, e -> r.set(v ?: e) } }
        assertEquals(listOf("rating"), survey.questions.map { it.id })

        val answers = listOf(Survey.Answer.makeAnswer("rating", 5))
        assertEquals(Unit, answer<Any> { r -> Glia.submitSurveyAnswers(answers, survey.id, engagement.state.id) { e -> r.set(e ?: Unit) } })
        // The server keeps the answers as JSON with question_id and response, and the rating of 5
        // stays a number.
        assertEquals("""[{"question_id":"rating","response":5}]""", server.operator.surveyAnswers(sent.id, engagement.state.id).toString())
    }
}
