/*
 * Attachment value whose type is read from the JSON "type" field; getType returns it, and toString
 * prints it as MessageAttachment{type=...}.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.chat.MessageAttachment;
import com.google.gson.annotations.SerializedName;

public class MessageAttachmentImpl implements MessageAttachment {

    /**
     * Gson fills this field from the JSON key in the annotation, not from the field name, so the
     * key and the annotation must match.
     */
    @SerializedName("type")
    private final MessageAttachment.Type type;

    public MessageAttachmentImpl(MessageAttachment.Type type) {
        this.type = type;
    }

    @Override // com.zenrolix.androidsdk.chat.MessageAttachment
    public final MessageAttachment.Type getType() {
        return this.type;
    }

    @Override
    public String toString() {
        return "MessageAttachment{type=" + this.type + '}';
    }
}
