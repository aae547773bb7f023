/*
 * Checks that the shared Gson instance, built with the SDK's custom adapters, turns wire JSON into
 * chat attachments, interaction entries and push chat messages. It also checks that the push
 * parser reads event types from a raw data map and that the access-token adapter reads a JSON
 * null. Every Gson case goes through the one `gson` field, so an adapter registered there shapes
 * all of them. The push event test calls PushNotificationParser directly on a map instead.
 */
package com.zenrolix

import com.zenrolix.androidsdk.chat.MessageAttachment
import com.zenrolix.androidsdk.fcm.PushNotificationType
import com.zenrolix.androidsdk.internal.parsing.AccessTokenTypeAdapter
import com.zenrolix.androidsdk.internal.parsing.EnumCustomParser
import com.zenrolix.androidsdk.internal.parsing.JSONObjectParser
import com.zenrolix.androidsdk.internal.parsing.MessageAttachmentCustomParser
import com.zenrolix.androidsdk.internal.parsing.PushNotificationChatMessageParser
import com.google.gson.GsonBuilder
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** How chat attachments, entry payloads and push payloads are read from the wire JSON. */
class WireParsingTest {

    /**
     * Each registerTypeAdapter routes one declared type to its parser. The two enum types share
     * EnumCustomParser, and the third test expects unrecognised strings such as "archived" or
     * "bot" to read as UNKNOWN, not null.
     */
    private val gson = GsonBuilder()
        .registerTypeAdapter(MessageAttachmentImpl::class.java, MessageAttachmentCustomParser())
        .registerTypeAdapter(JSONObject::class.java, JSONObjectParser())
        .registerTypeAdapter(PushChatMessage::class.java, PushNotificationChatMessageParser())
        .registerTypeAdapter(PushChatMessage.MessageStatus::class.java, EnumCustomParser<Nothing>())
        .registerTypeAdapter(PushChatMessage.Target::class.java, EnumCustomParser<Nothing>())
        .create()

    /**
     * Asks for the base MessageAttachmentImpl type so that MessageAttachmentCustomParser picks the
     * concrete class. The tests then cast the result to the subclass that the type field names.
     */
    private fun attachment(json: String) = gson.fromJson(json, MessageAttachmentImpl::class.java)

    @Test
    fun attachmentsPickTheirClassFromTheType() {
        val files = attachment("""{"type":"files","files":[{"id":"f1","name":"a.png","content_type":"image/png","size":3}]}""")
        // The cast succeeds only if "files" produced a FilesAttachmentImpl, and its single entry
        // keeps the name from the JSON.
        assertEquals("a.png", (files as FilesAttachmentImpl).files.single().name)

        val choice = attachment("""{"type":"single_choice","options":[{"text":"Yes","value":"y"}],"image_url":"pic"}""")
        assertEquals("y", (choice as SingleChoiceAttachmentInternal).options.single().value)
        assertEquals(MessageAttachment.Type.SINGLE_CHOICE, choice.type)

        // A response carries only selected_option, yet it parses to the same
        // SingleChoiceAttachmentInternal class as the question.
        val answer = attachment("""{"type":"single_choice_response","selected_option":"y"}""")
        assertEquals("y", (answer as SingleChoiceAttachmentInternal).selectedOption)

        // A type string with no matching class still yields an attachment, whose type reports
        // UNKNOWN rather than the parse failing.
        assertEquals(MessageAttachment.Type.UNKNOWN, attachment("""{"type":"poll"}""").type)
    }

    @Test
    fun entryPayloadsStayJsonObjects() {
        val entry = gson.fromJson(
            """{"id":"e1","room_id":"r","interaction_id":"i","payload":{"content":"hi","options":[1]},
               "sender":{"id":"s","self":"/s","kind":"user"},"created_at":"2024-01-01T00:00:00Z","type":"chat_message"}""",
            InteractionEntry::class.java
        )
        // The nested payload stays a JSONObject through JSONObjectParser, so getString works on it
        // directly. The JSON field "type" lands in eventType.
        assertEquals("hi", entry.payload.getString("content"))
        assertEquals(InteractionKind.USER, entry.sender.kind)
        assertEquals(EntryType.CHAT_MESSAGE, entry.eventType)
        // Serialising through the same adapter writes the object back without spaces, which is the
        // reverse of the read above.
        assertEquals("""{"a":1}""", gson.toJson(JSONObject("""{"a":1}""")))
    }

    @Test
    fun pushChatMessageNeedsItsRequiredFieldsAndFallsBackOnUnknownValues() {
        val message = gson.fromJson(
            """{"timestamp":"t","id":"m1","content":"hi","status":"delivered","sender":{"type":"operator"},"target":"visitor"}""",
            PushChatMessage::class.java
        )
        // The constructor is positional. The two nulls are fields absent from the JSON,
        // sender.type fills the seventh argument (senderType), and target fills the last.
        assertEquals(PushChatMessage(
            "t", "m1", null, null, "hi",
            PushChatMessage.MessageStatus.DELIVERED, PushChatMessage.Target.OPERATOR, PushChatMessage.Target.VISITOR
        ), message)

        val odd = gson.fromJson(
            """{"timestamp":"t","id":"m1","content":"hi","status":"archived","sender":{"type":"bot"},"target":"visitor"}""",
            PushChatMessage::class.java
        )
        assertEquals(PushChatMessage.MessageStatus.UNKNOWN, odd.status)
        assertEquals(PushChatMessage.Target.UNKNOWN, odd.senderType)

        // Without content, the parser returns null for the whole message instead of an object with
        // a missing field.
        assertNull(gson.fromJson("""{"timestamp":"t","id":"m1","status":"sent","sender":{"type":"operator"},"target":"visitor"}""", PushChatMessage::class.java))
    }

    @Test
    fun pushEventTypeIsReadFromTheRawEventType() {
        val parser = PushNotificationParser()
        // The first argument may be null. The event_type entry decides the type, and the raw
        // string is kept as eventType.
        val chat = parser.parseMessage(null, mapOf("event_type" to "engagement.chat.message"))
        assertEquals(PushNotificationType.MESSAGE, chat.type)
        assertEquals("engagement.chat.message", chat.eventType)

        // An event_type the parser does not map gives UNKNOWN but still keeps the raw string.
        val queued = parser.parseMessage(null, mapOf("event_type" to "queued_message.created"))
        assertEquals(PushNotificationType.UNKNOWN, queued.type)
        assertEquals("queued_message.created", queued.eventType)

        // With no event_type at all, type is null rather than UNKNOWN. On an empty map, eventType
        // is null too.
        assertNull(parser.parseMessage(null, mapOf("event_id" to "x")).type)
        assertTrue(parser.parseMessage(null, emptyMap()).eventType == null)
    }

    @Test
    fun aNullAccessTokenReadsAsNull() {
        // The JSON literal null yields a null token rather than an error.
        assertNull(AccessTokenTypeAdapter().fromJson("null"))
    }
}
