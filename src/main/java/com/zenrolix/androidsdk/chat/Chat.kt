package com.zenrolix.androidsdk.chat

import com.zenrolix.MessageEvent
import com.zenrolix.OperatorTypingStatusEvent
import com.zenrolix.RetainedAtRuntime
import com.zenrolix.androidsdk.RequestCallback
import com.google.gson.annotations.SerializedName
import java.util.function.Consumer
import kotlin.jvm.JvmField

/**
 * This class is used for chat related operations
 */
interface Chat {
    /**
     * Enum containing parties possibly involved in chat communication.
     */
    enum class Participant {
        /**
         * The local participant being the end customer using the app that utilizes the SDK.
         */
        @SerializedName("visitor")
        VISITOR,

        /**
         * The remote participant being the operator
         */
        @SerializedName("operator")
        OPERATOR,

        /**
         * Participant of internal events
         */
        @SerializedName("system")
        SYSTEM,

        /**
         * This enum value indicates if you need to update SDK to handle all known enum values.
         */
        @RetainedAtRuntime
        UNKNOWN,
    }

    /**
     * Represents chat-related messaging events that can occur during visitor-operator communication.
     *
     * @param T The type of data associated with the event.
     */
    interface ChatEvent<T> {
        /**
         * Identifies the event; a pair of Events constants should not share a name.
         */
        val name: String
        /**
         * Class of the value handed to listeners registered with on() for this event.
         */
        val type: Class<T>
    }

    /**
     * Container class with pre-defined [ChatEvent]s that can occur during visitor-operator communication.
     */
    object Events {
        /**
         * A message is sent / received by any of the participants.
         */
        @JvmField
        val MESSAGE = MessageEvent()

        /**
         * Operator is typing event.
         */
        @JvmField
        val OPERATOR_TYPING_STATUS = OperatorTypingStatusEvent()
    }

    /**
     * This method serves for sending [VisitorMessage] to the chat with an operator
     *
     * @param message Object containing message and other associated properties to be sent.
     * @param attachment Represents attachment related to message data being sent (e.g., image, video, etc).
     * @param callback Status callback with [VisitorMessage] object representing message that has been sent.
     */
    fun sendMessage(message: String, attachment: MessageAttachment?, callback: RequestCallback<VisitorMessage>) {
        // A new SendMessagePayload is built per call, so each call gets a fresh random messageId.
        // The payload constructor throws IllegalStateException when the message is blank and
        // attachment is null.
        sendMessage(SendMessagePayload(message, attachment), callback)
    }

    /**
     * This method serves for sending [VisitorMessage] to the chat with an operator
     *
     * @param attachment Represents attachment related to message data being sent (e.g., image, video, etc).
     * @param callback Status callback with [VisitorMessage] object representing message that has been sent.
     */
    fun sendMessage(attachment: MessageAttachment, callback: RequestCallback<VisitorMessage>) {
        // The content comes from the selected option text of a SingleChoiceAttachment, and is
        // "option" for any other attachment. It is never blank, so this overload cannot fail the
        // payload check.
        sendMessage(SendMessagePayload(attachment), callback)
    }

    /**
     * This method serves for sending [VisitorMessage] to the chat with an operator
     *
     * @param message Object containing message and other associated properties to be sent.
     * @param callback Status callback with [VisitorMessage] object representing message that has been sent.
     */
    fun sendMessage(message: String, callback: RequestCallback<VisitorMessage>) {
        // A blank or whitespace-only message throws IllegalStateException, because there is no
        // attachment to satisfy the payload check.
        sendMessage(SendMessagePayload(message), callback)
    }

    /**
     * This method serves for sending [VisitorMessage] to the chat with an operator
     *
     * @param messagePayload Object containing message and and associated properties to be sent.
     * @param callback Status callback with [VisitorMessage] object representing message that has been sent.
     */
    fun sendMessage(messagePayload: SendMessagePayload, callback: RequestCallback<VisitorMessage>)

    /**
     * This method retrieves chat history
     *
     * @param callback Status callback object containing retrieved chat history represented by [ChatMessage] interface.
     *
     */
    fun getChatTranscript(callback: RequestCallback<Array<ChatMessage>>?)

    /**
     * This method sends a text message preview to the chat which would be visible to a connected operator (if any).
     * Message content should be ideally called upon an event when customers enter values in the chat input.
     *
     * @param message Possible to be sent message to be previewed by the operator
     *
     */
    fun sendMessagePreview(message: String)

    /**
     * This method sends [CardResponseMessage] event to the chat
     *
     * @param cardMessageId Associated [CardMessage] ID
     * @param text Text content of the response
     * @param value Value of the response.
     * @param callback Status callback object containing [CardResponse].
     */
    @Deprecated(
        "Please use [sendMessage] with [SingleChoiceAttachment] containing a selected option.",
        ReplaceWith("this.sendMessage(attachment: MessageAttachment, callback: RequestCallback<VisitorMessage>)"),
    )
    /**
     * Deprecated in favour of sendMessage with a SingleChoiceAttachment. That path reports a
     * VisitorMessage, while this one reports a CardResponse. The callback may be null.
     */
    fun sendResponse(cardMessageId: String, text: String, value: String, callback: RequestCallback<CardResponse>?)

    /**
     * This method registers listener for receiving event
     *
     * @param event chat event representing [ChatEvent] event which can occur during communication with operator.
     * @param listener callback that is used for callback execution when event occurs.
     */
    fun <T> on(event: ChatEvent<T>, listener: Consumer<T>)

    /**
     * This method unregisters provided listener from receiving event
     *
     * @param event chat event representing [ChatEvent] event which can occur during communication with operator.
     * @param listener callback that is used for callback execution when event occurs.
     */
    fun <T> off(event: ChatEvent<T>, listener: Consumer<T>)

    /**
     * This method unregisters all possible listeners from receiving event
     *
     * @param event chat event representing [ChatEvent] event which can occur during communication with operator.
     */
    fun <T> off(event: ChatEvent<T>)
}
