package com.zenrolix.androidsdk.secureconversations

import android.net.Uri
import com.zenrolix.androidsdk.GliaException
import com.zenrolix.androidsdk.RequestCallback
import com.zenrolix.androidsdk.chat.ChatMessage
import com.zenrolix.androidsdk.chat.SingleChoiceAttachment
import com.zenrolix.androidsdk.engagement.EngagementFile
import java.io.File
import java.io.InputStream

/**
 * Every method returns Unit, so all results arrive asynchronously, through a RequestCallback or an
 * onSuccess/onFailure lambda pair. The send methods, except sendFileAttachment, take a
 * caller-supplied messageId that the docs require to be unique. fileAttachments in
 * sendMessageWithAttachments holds file IDs, not files. The two uploadFile overloads take a File
 * or a Uri and both yield an EngagementFile. The unread message count and the pending conversation
 * status can each be fetched once, or subscribed to and unsubscribed from. Both the subscribe and
 * the unsubscribe calls take the callback as an argument. markMessagesRead reports through
 * RequestCallback<Void>, so that callback carries no value beyond success or failure.
 */
interface SecureConversations {

    /**
     * Call the API to fetch the chat message history
     * @param callback an implementation of RequestCallback
     */

    fun fetchChatTranscript(callback: RequestCallback<Array<ChatMessage>>)

    /**
     * Send a message to the API.
     * @param content the message content
     * @param queueIds the queue IDs
     * @param messageId a unique message ID
     * @param onSuccess a lambda with onSuccess logic implementation
     * @param onFailure a lambda with onFailure logic implementation
     */

    fun sendMessage(
        content: String,
        queueIds: Array<String>,
        messageId: String,
        onSuccess: () -> Unit,
        onFailure: (GliaException) -> Unit
    )

    /**
     * Send a message to the API with attachment(s).
     * @param content the message content
     * @param fileAttachments the list of file IDs to send
     * @param queueIds the queue IDs
     * @param messageId a unique message ID
     * @param onSuccess a lambda with onSuccess logic implementation
     * @param onFailure a lambda with onFailure logic implementation
     */

    fun sendMessageWithAttachments(
        content: String,
        fileAttachments: List<String>,
        queueIds: Array<String>,
        messageId: String,
        onSuccess: () -> Unit,
        onFailure: (GliaException) -> Unit
    )

    /**
     * Call the API to post a single choice response.
     * @param singleChoiceAttachment the chosen single choice attachment
     * @param queueIds the queue IDs
     * @param messageId a unique message ID
     * @param onSuccess a lambda with onSuccess logic implementation
     * @param onFailure a lambda with onFailure logic implementation
     */

    fun sendSingleChoiceAttachment(
        singleChoiceAttachment: SingleChoiceAttachment,
        queueIds: Array<String>,
        messageId: String,
        onSuccess: () -> Unit,
        onFailure: (GliaException) -> Unit
    )

    /**
     * Call the API to send a file attachment
     * @param fileId the id of the file to send
     * @param queueIds the queue IDs
     * @param onSuccess a lambda with onSuccess logic implementation
     * @param onFailure a lambda with onFailure logic implementation
     */

    fun sendFileAttachment(
        fileId: String,
        queueIds: Array<String>,
        onSuccess: () -> Unit,
        onFailure: (GliaException) -> Unit
    )

    /**
     * Call the API to mark the messages read.
     * @param callback an implementation of RequestCallback. This callback will have just the request result.
     */

    fun markMessagesRead(callback: RequestCallback<Void>)

    /**
     * Call the API to upload a file
     * @param file a file to upload
     * @param callback an implementation of RequestCallback. This callback will have just the upload file request result
     */

    fun uploadFile(file: File, callback: RequestCallback<EngagementFile>)

    /**
     * Call the API to upload a file
     * @param fileUri the URI of the file to upload
     * @param callback an implementation of RequestCallback. This callback will have just the upload file request result
     */

    fun uploadFile(fileUri: Uri, callback: RequestCallback<EngagementFile>)

    /**
     * Fetch a file(attachment) using the Glia File ID
     * @param fileId the id of a file
     * @param callback an implementation of RequestCallback
     */

    fun fetchFile(fileId: String, callback: RequestCallback<InputStream>)

    /**
     * Fetch the unread messages count
     * @param callback an implementation of RequestCallback
     */

    fun getUnreadMessageCount(callback: RequestCallback<Int>)

    /**
     * Subscribe to the unread messages count
     * @param callback an implementation of RequestCallback
     */

    fun subscribeToUnreadMessageCount(callback: RequestCallback<Int>)

    /**
     * Unsubscribe from the unread messages count
     * @param callback an implementation of RequestCallback
     */

    fun unSubscribeFromUnreadMessageCount(callback: RequestCallback<Int>)

    /**
     * Fetch whether there is any pending Secure Conversation
     * @param callback an implementation of RequestCallback
     */

    fun getPendingSecureConversationStatus(callback: RequestCallback<Boolean>)

    /**
     * Subscribe to pending Secure Conversation status
     * @param callback an implementation of RequestCallback
     */

    fun subscribeToPendingSecureConversationStatus(callback: RequestCallback<Boolean>)

    /**
     * Unsubscribe from pending Secure Conversation status
     * @param callback an implementation of RequestCallback
     */

    fun unSubscribeFromPendingSecureConversationStatus(callback: RequestCallback<Boolean>)

}
