/*
 * Deserializes a message attachment in two passes: the "type" key alone is read into
 * MessageAttachment.Type through the context, and that value then picks the concrete class the
 * whole object is deserialized into, again through the context.
 */
package com.zenrolix.androidsdk.internal.parsing

import com.zenrolix.FilesAttachmentImpl
import com.zenrolix.MessageAttachmentImpl
import com.zenrolix.SingleChoiceAttachmentInternal
import com.zenrolix.androidsdk.chat.MessageAttachment
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

/**
 * Picks the attachment class from the "type" key: files, or a single choice question or
 * response. Any other type gives a plain attachment of type UNKNOWN.
 */
internal class MessageAttachmentCustomParser : JsonDeserializer<MessageAttachmentImpl?> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): MessageAttachmentImpl? {
        // A missing or JSON-null element yields no attachment. A value that is present but not an
        // object is rejected with JsonParseException.
        if (json == null || json.isJsonNull) return null
        if (!json.isJsonObject) throw JsonParseException("Message attachment must be a JSON object")
        // A missing or JSON-null type skips the enum mapping and leaves null, which the when below
        // sends to UNKNOWN.
        val type = json.asJsonObject.get("type")
            ?.takeIf { !it.isJsonNull }
            ?.let { context.deserialize<MessageAttachment.Type?>(it, MessageAttachment.Type::class.java) }
        return when (type) {
            MessageAttachment.Type.FILES ->
                context.deserialize<FilesAttachmentImpl>(json, FilesAttachmentImpl::class.java)
            MessageAttachment.Type.SINGLE_CHOICE, MessageAttachment.Type.SINGLE_CHOICE_RESPONSE ->
                context.deserialize<SingleChoiceAttachmentInternal>(json, SingleChoiceAttachmentInternal::class.java)
            else -> MessageAttachmentImpl(MessageAttachment.Type.UNKNOWN)
        }
    }
}
