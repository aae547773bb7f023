/*
 * Exercises secure conversations for a visitor who has been authenticated against a fresh
 * StandInServer: sending messages, unread counts, pending status, transcripts, read marks, and
 * file upload, scanning and fetching. Setup authenticates with a locally built token, looks up the
 * single externally authenticated visitor on the server and only then takes the
 * SecureConversations object. Every send goes to the server's default queue, and the results are
 * checked against the messages and files the server stored. Asynchronous updates are polled with
 * eventually, and single callbacks are awaited with answer.
 */
package com.zenrolix.androidsdk

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.zenrolix.androidsdk.chat.ChatMessage
import com.zenrolix.androidsdk.chat.FilesAttachment
import com.zenrolix.androidsdk.engagement.EngagementFile
import com.zenrolix.androidsdk.secureconversations.SecureConversations
import com.zenrolix.androidsdk.visitor.Authentication
import com.zenrolix.standin.StandInServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.InputStream
import java.util.Base64
import java.util.concurrent.atomic.AtomicReference

/** Secure conversations of an authenticated visitor through Glia, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SecureConversationsJobsTest {
    private lateinit var server: StandInServer
    /**
     * Obtained only after authentication has succeeded.
     */
    private lateinit var sc: SecureConversations
    private lateinit var visitorId: String

    @Before
    fun start() {
        server = StandInServer.start()
        initGliaAgainst(server)
        val b64 = Base64.getUrlEncoder().withoutPadding()
        // Built the same way as in the push test: a header and payload encoded as base64url
        // without padding, followed by the literal signature part x.
        val jwt = listOf("{\"alg\":\"none\"}", "{\"sub\":\"customer-7\"}").joinToString(".") { b64.encodeToString(it.toByteArray()) } + ".x"
        val auth = Glia.getAuthentication(Authentication.Behavior.FORBIDDEN_DURING_ENGAGEMENT)
        assertEquals(Unit, answer<Any> { r -> auth.authenticate(jwt, null) { _, e -> r.set(e ?: Unit) } })
        // single requires exactly one visitor on the server to be authenticated externally; its id
        // is used for every server query below.
        visitorId = server.operator.visitors().single { it.authenticatedExternally }.id
        sc = Glia.getSecureConversations()
    }

    @After
    fun stop() = server.close()


    /** Polls [read] until it gives [expected] (socket updates arrive asynchronously). */
    private fun <T> eventually(expected: T, read: () -> T) {
        // The loop does not idle the main looper itself; reads made through answer do that on each
        // call.
        val deadline = System.currentTimeMillis() + 10_000
        while (read() != expected && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertEquals(expected, read())
    }

    /**
     * The success callback gives Unit and the failure callback gives its error, so the result is
     * Unit or an error object.
     */
    private fun send(content: String, messageId: String, files: List<String> = emptyList()): Any = answer { r ->
        sc.sendMessageWithAttachments(content, files, arrayOf(server.defaultQueue.id), messageId, { r.set(Unit) }, { r.set(it) })
    }

    @Test
    fun messagesReachTheServer() {
        assertEquals(Unit, answer<Any> { r -> sc.sendMessage("hello", arrayOf(server.defaultQueue.id), "m-1", { r.set(Unit) }, { r.set(it) }) })
        assertEquals(listOf("hello"), server.operator.secureMessages(visitorId).map { it.content })
    }

    @Test
    fun transcriptReadMarksUnreadCountAndPendingStatus() {
        val counts = java.util.Collections.synchronizedList(mutableListOf<Int>())
        // A count is added only when it differs from the last one recorded, so the list records
        // changes rather than every delivery.
        sc.subscribeToUnreadMessageCount { v, _ -> if (counts.lastOrNull() != v) counts.add(v) }
        assertEquals(Unit, send("question", "m-1"))
        // Once the visitor has sent a message that has no reply yet, the pending status turns
        // true.
        eventually(true) { answer { r -> sc.getPendingSecureConversationStatus { v, e -> r.set(v ?: e) } } }
        server.operator.sendSecureMessage(visitorId, "answer")
        server.operator.sendSecureMessage(visitorId, "more")
        // The first count is 0, and each of the two operator messages raises it by one.
        eventually(listOf(0, 1, 2)) { counts.toList() }
        // The operator's replies clear the pending status.
        eventually(false) { answer { r -> sc.getPendingSecureConversationStatus { v, e -> r.set(v ?: e) } } }

        val transcript: Array<ChatMessage> = answer { r -> sc.fetchChatTranscript { v, e -> r.set(v ?: e) } }
        assertEquals(listOf("question", "answer", "more"), transcript.map { it.content })
        assertEquals(Unit, answer<Any> { r -> sc.markMessagesRead { _, e -> r.set(e ?: Unit) } })
        // Marking messages read brings the count back to 0, which becomes a fourth entry.
        eventually(listOf(0, 1, 2, 0)) { counts.toList() }
        assertEquals(0, answer<Any> { r -> sc.getUnreadMessageCount { v, e -> r.set(v ?: e) } })
        // The read mark is also recorded on the server, on the last message.
        assertEquals(true, server.operator.secureMessages(visitorId).last().readAt != null)
    }

    @Test
    fun filesAreUploadedSentAndFetched() {
        // The file holds three bytes and has a .png suffix; both show up later as size 3 and type
        // image/png.
        val file = File.createTempFile("receipt", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val uploaded: EngagementFile = answer { r -> sc.uploadFile(file) { v, e -> r.set(v ?: e) } }
        // The scan result comes over the visitor socket, which the file's scan stream joins on upload.
        eventually(true) { server.connections.any { it.joinRefOf("visitor_volatile:$visitorId") != null } }
        // The scan listener is registered before the server finishes the scan, so the result is
        // not missed.
        val scan: EngagementFile.ScanResult = answer { r ->
            uploaded.on(EngagementFile.Events.SCAN_RESULT) { r.set(it) }
            server.operator.finishFileScan(uploaded.id)
        }
        assertEquals(EngagementFile.ScanResult.CLEAN, scan)
        // A message with empty content can still carry the uploaded file's id as its attachment.
        assertEquals(Unit, send("", "m-1", listOf(uploaded.id)))
        assertEquals(true, server.operator.secureMessages(visitorId).single().attachment.toString().contains(uploaded.id))
        val transcript: Array<ChatMessage> = answer { r -> sc.fetchChatTranscript { v, e -> r.set(v ?: e) } }
        val entry = (transcript.single().attachment as FilesAttachment).files.single()
        // The server's file map is read while holding server.state's lock.
        val stored = synchronized(server.state) { server.state.files.getValue(uploaded.id) }
        // Name, size, content type and URL of the transcript entry must match the local file and
        // the URL the server builds for the stored file.
        assertEquals(listOf(file.name, 3L, "image/png", server.api.fileUrl(stored)), listOf(entry.name, entry.size, entry.contentType, entry.url))
        val fetched: InputStream = answer { r -> sc.fetchFile(uploaded.id) { v, e -> r.set(v ?: e) } }
        assertArrayEquals(byteArrayOf(1, 2, 3), fetched.readBytes())
        // An unknown file id yields an error with cause FILE_UNAVAILABLE.
        val unknown: GliaException = answer { r -> sc.fetchFile("no-such-file") { v, e -> r.set(v ?: e) } }
        assertEquals(GliaException.Cause.FILE_UNAVAILABLE, unknown.cause)
    }
}
