/*
 * Gson body for a secure-conversation message: content, site id, queue ids and attachment map to
 * snake_case keys, and the channel is always "secure_conversation".
 */
package com.zenrolix;

import com.zenrolix.androidsdk.chat.MessageAttachment;
import com.google.gson.annotations.SerializedName;

public class SecureConversationRequest {
    @SerializedName("content")
    private final String content;
    @SerializedName("site_id")
    private final String siteId;
    @SerializedName("channel")
    private final String channel;
    @SerializedName("queue_ids")
    private final String[] queueIds;
    // Attachment information
    @SerializedName("attachment")
    private final MessageAttachment attachment;

    /**
     * Fields are final, but the queueIds array is stored by reference, so changes the caller makes
     * to it before serialization appear in the output.
     */
    public SecureConversationRequest(String message, String configSiteId, String[] queueIds, MessageAttachment attachment) {
        this.channel = "secure_conversation";
        this.content = message;
        this.siteId = configSiteId;
        this.queueIds = queueIds;
        this.attachment = attachment;
    }
}
