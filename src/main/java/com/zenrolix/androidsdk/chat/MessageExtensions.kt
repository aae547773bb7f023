/*
 * Converts three server-side shapes (chat message responses, transcript message responses and
 * interaction entries) into ChatMessage objects or their operator, visitor and system subclasses.
 * Every response converter reuses the Sender conversion, so sender fields are mapped in one place.
 * The subclass converters check the sender type first and throw rather than build a message with
 * the wrong sender. The interaction entry converter turns the sender kind into a participant,
 * builds an attachment according to the entry's event type, and then chooses the subclass from
 * that participant.
 */
package com.zenrolix.androidsdk.chat

import com.zenrolix.AttachmentFileInternal
import com.zenrolix.ChatMessageResponse
import com.zenrolix.DateUtils
import com.zenrolix.EntryType
import com.zenrolix.FilesAttachmentImpl
import com.zenrolix.InteractionEntry
import com.zenrolix.InteractionKind
import com.zenrolix.MessageAttachmentImpl
import com.zenrolix.RetrofitFactory
import com.zenrolix.SenderInternal
import com.zenrolix.TranscriptMessageResponse

import org.json.JSONObject

/**
 * imageUrl is the picture's url, or null when the sender has no picture.
 */
@JvmSynthetic
internal fun ChatMessage.Sender.Companion.from(senderInternal: SenderInternal) =
    ChatMessage.Sender(
        senderType = senderInternal.type,
        href = senderInternal.href,
        id = senderInternal.id,
        name = senderInternal.name,
        imageUrl = senderInternal.picture?.url
    )

/**
 * Chat responses give the text in content and the time in timestampMillis; all other fields are
 * copied unchanged.
 */
@JvmSynthetic
internal fun ChatMessage.Companion.from(chatMessageResponse: ChatMessageResponse) = ChatMessage(
    id = chatMessageResponse.messageId,
    content = chatMessageResponse.content,
    timestamp = chatMessageResponse.timestampMillis,
    senderData = ChatMessage.Sender.from(chatMessageResponse.sender),
    deliveredAt = chatMessageResponse.deliveredAt,
    attachment = chatMessageResponse.attachment,
    metadata = chatMessageResponse.metadata
)

/**
 * Same mapping as the chat response version, except that transcripts give the text in message and
 * the time in createdAtMillis.
 */
@JvmSynthetic
internal fun ChatMessage.Companion.from(transcriptMessageResponse: TranscriptMessageResponse) =
    ChatMessage(
        id = transcriptMessageResponse.messageId,
        content = transcriptMessageResponse.message,
        timestamp = transcriptMessageResponse.createdAtMillis,
        senderData = ChatMessage.Sender.from(transcriptMessageResponse.sender),
        deliveredAt = transcriptMessageResponse.deliveredAt,
        attachment = transcriptMessageResponse.attachment,
        metadata = transcriptMessageResponse.metadata
    )

/**
 * A sender type other than VISITOR makes error() throw IllegalStateException("Invalid sender
 * type"), so callers must pick the converter that matches the sender type.
 */
@JvmSynthetic
internal fun VisitorMessage.Companion.from(chatMessageResponse: ChatMessageResponse) =
    if (chatMessageResponse.sender.type == Chat.Participant.VISITOR) VisitorMessage(
        id = chatMessageResponse.messageId,
        content = chatMessageResponse.content,
        timestamp = chatMessageResponse.timestampMillis,
        senderData = ChatMessage.Sender.from(chatMessageResponse.sender),
        deliveredAt = chatMessageResponse.deliveredAt,
        attachment = chatMessageResponse.attachment,
        metadata = chatMessageResponse.metadata
    )
    else error("Invalid sender type")

/**
 * Transcript counterpart of the visitor converter, with the same VISITOR check and the same
 * exception.
 */
@JvmSynthetic
internal fun VisitorMessage.Companion.from(transcriptMessageResponse: TranscriptMessageResponse) =
    if (transcriptMessageResponse.sender.type == Chat.Participant.VISITOR) VisitorMessage(
        id = transcriptMessageResponse.messageId,
        content = transcriptMessageResponse.message,
        timestamp = transcriptMessageResponse.createdAtMillis,
        senderData = ChatMessage.Sender.from(transcriptMessageResponse.sender),
        deliveredAt = transcriptMessageResponse.deliveredAt,
        attachment = transcriptMessageResponse.attachment,
        metadata = transcriptMessageResponse.metadata
    )
    else error("Invalid sender type")

/**
 * Builds the message only for an OPERATOR sender; any other type throws IllegalStateException.
 */
@JvmSynthetic
internal fun OperatorMessage.Companion.from(chatMessageResponse: ChatMessageResponse) =
    if (chatMessageResponse.sender.type == Chat.Participant.OPERATOR) OperatorMessage(
        id = chatMessageResponse.messageId,
        content = chatMessageResponse.content,
        timestamp = chatMessageResponse.timestampMillis,
        senderData = ChatMessage.Sender.from(chatMessageResponse.sender),
        deliveredAt = chatMessageResponse.deliveredAt,
        attachment = chatMessageResponse.attachment,
        metadata = chatMessageResponse.metadata
    )
    else error("Invalid sender type")

/**
 * Transcript counterpart of the operator converter, with the same check and the same exception.
 */
@JvmSynthetic
internal fun OperatorMessage.Companion.from(transcriptMessageResponse: TranscriptMessageResponse) =
    if (transcriptMessageResponse.sender.type == Chat.Participant.OPERATOR) OperatorMessage(
        id = transcriptMessageResponse.messageId,
        content = transcriptMessageResponse.message,
        timestamp = transcriptMessageResponse.createdAtMillis,
        senderData = ChatMessage.Sender.from(transcriptMessageResponse.sender),
        deliveredAt = transcriptMessageResponse.deliveredAt,
        attachment = transcriptMessageResponse.attachment,
        metadata = transcriptMessageResponse.metadata
    )
    else error("Invalid sender type")

/**
 * Builds the message only for a SYSTEM sender; any other type throws IllegalStateException.
 */
@JvmSynthetic
internal fun SystemMessage.Companion.from(chatMessageResponse: ChatMessageResponse) =
    if (chatMessageResponse.sender.type == Chat.Participant.SYSTEM) SystemMessage(
        id = chatMessageResponse.messageId,
        content = chatMessageResponse.content,
        timestamp = chatMessageResponse.timestampMillis,
        senderData = ChatMessage.Sender.from(chatMessageResponse.sender),
        deliveredAt = chatMessageResponse.deliveredAt,
        attachment = chatMessageResponse.attachment,
        metadata = chatMessageResponse.metadata
    )
    else error("Invalid sender type")

/**
 * Transcript counterpart of the system converter, with the same check and the same exception.
 */
@JvmSynthetic
internal fun SystemMessage.Companion.from(transcriptMessageResponse: TranscriptMessageResponse) =
    if (transcriptMessageResponse.sender.type == Chat.Participant.SYSTEM) SystemMessage(
        id = transcriptMessageResponse.messageId,
        content = transcriptMessageResponse.message,
        timestamp = transcriptMessageResponse.createdAtMillis,
        senderData = ChatMessage.Sender.from(transcriptMessageResponse.sender),
        deliveredAt = transcriptMessageResponse.deliveredAt,
        attachment = transcriptMessageResponse.attachment,
        metadata = transcriptMessageResponse.metadata
    )
    else error("Invalid sender type")

/**
 * This when is an expression with no else branch, so it must list every InteractionKind value, and
 * a new value will not compile until it is mapped here.
 */
internal fun InteractionKind.toParticipant(): Chat.Participant =
    when (this) {
        InteractionKind.USER -> Chat.Participant.OPERATOR
        InteractionKind.EXTERNAL -> Chat.Participant.VISITOR
        InteractionKind.SYSTEM -> Chat.Participant.SYSTEM
        InteractionKind.UNKNOWN -> Chat.Participant.UNKNOWN
    }

/**
 * Builds a chat message from an interaction entry; the message subclass follows the sender kind.
 */
internal fun ChatMessage.Companion.from(entry: InteractionEntry): ChatMessage {
    // The participant decides both the sender data and which subclass is returned at the end.
    val sender = entry.sender.kind.toParticipant()
    // A missing "content" key gives an empty string, never null.
    val content = entry.payload.optString("content", "")
    val timestamp = DateUtils.parseToMillis(entry.createdAt)
    // Entries only supply type, href and id here, so name and imageUrl stay null.
    val senderObject = ChatMessage.Sender(sender, entry.sender.href, entry.sender.id)
    // The result is null when the key is missing or its value is not a JSON object.
    val metadata = entry.payload.optJSONObject("integrator_metadata")
    // Each branch returns a pair: the fallback message id and the attachment, which may be null.
    val (id, attachment) = when (entry.eventType) {
        // A missing or empty options array gives no attachment. Otherwise a single_choice JSON
        // object is built; putOpt leaves out image_url when it is blank. Gson parses that object
        // as MessageAttachmentImpl. A parse failure, or a result that is not a
        // SingleChoiceAttachment, also gives null.
        EntryType.OPTIONS_MESSAGE -> {
            entry.entryId to (entry.payload.optJSONArray("options")
                ?.takeIf { it.length() > 0 }
                ?.let { jsonArray ->
                    JSONObject()
                        .put("type", "single_choice")
                        .put("options", jsonArray)
                        .putOpt("image_url", entry.payload.optString("image_url").ifBlank { null })
                        .runCatching { RetrofitFactory.gson.fromJson(toString(), MessageAttachmentImpl::class.java) }
                        .getOrNull() as? SingleChoiceAttachment
                }
            )
        }
        // A blank or missing selected_option gives no attachment. Otherwise the selection is
        // paired with the entry content, which is an empty string when absent.
        EntryType.OPTION_SELECTED -> {
            entry.entryId to entry.payload.optString("selected_option").ifBlank { null }?.let { selectedOption ->
                SingleChoiceAttachment.from(selectedOption, entry.payload.optString("content"))
            }
        }
        // If the file object is missing, or any of id, name, content_type or self is blank, the
        // file is null and the id falls back to entryId. Otherwise the file id becomes the message
        // id. For example, file id "f1" with no clientId gives message id "f1", with a one-element
        // files attachment.
        EntryType.FILE_CREATED -> {
            entry.payload.optJSONObject("file")?.let { fileJson ->
                val id = fileJson.optString("id")
                val name = fileJson.optString("name")
                val contentType = fileJson.optString("content_type")
                val url = fileJson.optString("self")
                if (id.isNotBlank() && name.isNotBlank() && contentType.isNotBlank() && url.isNotBlank()) {
                    // A missing size is stored as -1. isDeleted is always false for a created
                    // file. The last positional argument ties the file to this entry's entry, room
                    // and interaction ids.
                    AttachmentFileInternal(
                        id = id,
                        size = fileJson.optLong("size", -1L),
                        contentType = contentType,
                        isDeleted = false,
                        name = name,
                        url = url,
                        InteractionEntryIdentifiers(
                            entryId = entry.entryId,
                            roomId = entry.roomId,
                            interactionId = entry.interactionId
                        )
                    )
                } else null
            }.let { file -> (file?.id ?: entry.entryId) to file?.let { FilesAttachmentImpl(arrayOf(it)) } }
        }
        else -> entry.entryId to null
    }
    // A non-null clientId always wins over the id chosen by the event-type branch.
    val messageId = entry.clientId ?: id

    // UNKNOWN, and any other participant, falls through to a plain ChatMessage. deliveredAt is
    // never set on this path, so it stays null.
    return when (sender) {
        Chat.Participant.OPERATOR -> OperatorMessage(messageId, content, timestamp, senderObject, attachment = attachment, metadata = metadata)
        Chat.Participant.VISITOR -> VisitorMessage(messageId, content, timestamp, senderObject, attachment = attachment, metadata = metadata)
        Chat.Participant.SYSTEM -> SystemMessage(messageId, content, timestamp, senderObject, attachment = attachment, metadata = metadata)
        else -> ChatMessage(messageId, content, timestamp, senderObject, attachment = attachment, metadata = metadata)
    }
}
