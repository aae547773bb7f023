/*
 * Exercises upload part building and its error mapping, scan result routing per file, and push
 * event names. A second class checks push message classification and token change delivery. The
 * Robolectric runner supplies the Android classes, such as Bundle, that these tests use.
 */
package com.zenrolix

import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.zenrolix.androidsdk.GliaException
import com.zenrolix.androidsdk.fcm.GliaPushMessage
import com.zenrolix.androidsdk.fcm.PushNotifications
import com.zenrolix.androidsdk.engagement.EngagementFile
import com.zenrolix.androidsdk.fcm.PushNotificationType
import io.reactivex.rxjava3.subjects.PublishSubject
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Response
import retrofit2.adapter.rxjava3.Result
import java.util.function.Consumer

/** Upload rules that run before any request, file scan events, and push event names. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class FileAndPushRulesTest {

    /**
     * A fresh directory for each test, removed afterwards, so the created files never clash
     * between tests.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Upload checks throw a request exception that wraps the exception whose cause the assertions
     * compare.
     */
    private fun causeOf(block: () -> Unit): GliaException.Cause {
        val error = assertThrows(GliaRequestException::class.java) { block() }
        return error.gliaException.cause
    }

    @Test
    fun uploadPartsRejectMissingAndUntypedFilesAndUseTheContentField() {
        // A file that does not exist is refused as invalid input. One that exists but has an
        // extension with no known type is refused as an unsupported format.
        assertEquals(GliaException.Cause.INVALID_INPUT, causeOf { FileUploadUtils.createPartFromFile(java.io.File(folder.root, "absent.png")) })
        val untyped = folder.newFile("notes.zzq").apply { writeText("x") }
        assertEquals(GliaException.Cause.FILE_FORMAT_UNSUPPORTED, causeOf { FileUploadUtils.createPartFromFile(untyped) })

        val image = folder.newFile("photo.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The three bytes are not an image, so the image/png type asserted below comes from the
        // .png name; the form field is named content.
        val part = FileUploadUtils.createPartFromFile(image)
        assertEquals("form-data; name=\"content\"; filename=\"photo.png\"", part.headers!!["Content-Disposition"])
        assertEquals("image/png", part.body.contentType().toString())
    }

    @Test
    fun uploadErrorsMapToFileCauses() {
        // The upload handler maps 422 to an unsupported format, whereas the shared converter maps
        // 422 to invalid input.
        val handler = FileUploadUtils.createErrorHandler()
        fun cause(code: Int): GliaException.Cause {
            val result = Result.response(Response.error<String>(code, "no".toResponseBody()))
            return assertThrows(GliaException::class.java) { handler.toSingle(result).blockingGet() }.cause
        }
        assertEquals(GliaException.Cause.FILE_TOO_LARGE, cause(413))
        assertEquals(GliaException.Cause.FILE_FORMAT_UNSUPPORTED, cause(422))
        assertEquals(GliaException.Cause.FILE_UPLOAD_FORBIDDEN, cause(403))
    }

    @Test
    fun scanResultReachesOnlyItsOwnFileAndNeedsInitialisedEvents() {
        val file = EngagementFileImpl("file-1", true)
        // Listening before initScanResults has given the file its result stream throws.
        assertThrows(EngagementFileException::class.java) {
            file.on(EngagementFile.Events.SCAN_RESULT, Consumer<EngagementFile.ScanResult> { })
        }
        val scans = PublishSubject.create<ScanResultResponse>()
        file.initScanResults(scans)
        val received = mutableListOf<EngagementFile.ScanResult>()
        file.on(EngagementFile.Events.SCAN_RESULT, Consumer<EngagementFile.ScanResult> { received.add(it) })
        // A result for another file id is not delivered; only file-1's CLEAN arrives.
        scans.onNext(ScanResultResponse("file-2", EngagementFile.ScanResult.INFECTED))
        scans.onNext(ScanResultResponse("file-1", EngagementFile.ScanResult.CLEAN))
        assertEquals(listOf(EngagementFile.ScanResult.CLEAN), received)
    }

    @Test
    fun pushTypesMapToTheirEventNames() {
        // Each push type has its own dotted event name, and a failed push maps to the request
        // failure event.
        assertEquals("engagement.start", PushNotificationEventNames.toEventName(PushNotificationType.START))
        assertEquals("engagement.request.failure", PushNotificationEventNames.toEventName(PushNotificationType.FAILED))
        assertEquals("engagement.chat.message", PushNotificationEventNames.toEventName(PushNotificationType.MESSAGE))
        assertEquals("engagement.transfer", PushNotificationEventNames.toEventName(PushNotificationType.TRANSFER))
    }
}

/** How the push service classifies pushes and hands tokens on. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PushServiceRulesTest {

    /**
     * Each event_type string maps to one push type, and an unrecognized one maps to UNIDENTIFIED.
     * An opened notification bundle of the secure conversation type is handled without a result or
     * a new message.
     */
    @Test
    fun pushesAreClassifiedAndOpenedSecureConversationPushesStayHidden() {
        val push = GliaPushNotifications()
        val received = mutableListOf<GliaPushMessage.PushType>()
        push.on(PushNotifications.Events.FCM_MESSAGE, Consumer<GliaPushMessage> { received.add(it.type) })
        listOf("engagement.chat.message", "queued_message.created", "engagement.secure_conversation.message", "engagement.new_kind")
            .forEach { push.onNewMessage(RemoteMessage(mapOf("event_type" to it))) }
        assertEquals(
            listOf(GliaPushMessage.PushType.CHAT_MESSAGE, GliaPushMessage.PushType.QUEUED_MESSAGE,
                GliaPushMessage.PushType.SECURE_CONVERSATION, GliaPushMessage.PushType.UNIDENTIFIED),
            received
        )

        // The bundle holds a message id plus the secure conversation event type. The method
        // returns null and emits nothing, so the count stays at the four above.
        val opened = Bundle().apply { putString("google.message_id", "1"); putString("event_type", "engagement.secure_conversation.message") }
        assertNull(push.handleOnMainActivityCreate(opened))
        assertEquals(4, received.size)
    }

    /**
     * A repeated token is not passed on, while the latest one is still kept as the current token.
     */
    @Test
    fun tokenListenersHearOnlyChangedTokens() {
        val push = GliaPushNotifications()
        // No token is known before the first update.
        assertNull(push.token)
        val tokens = mutableListOf<String>()
        push.on(PushNotifications.Events.FCM_TOKEN, Consumer<String> { tokens.add(it) })
        listOf("a", "a", "b").forEach { push.updateFcmToken(it) }
        assertEquals(listOf("a", "b"), tokens)
        assertEquals("b", push.token)
    }
}
