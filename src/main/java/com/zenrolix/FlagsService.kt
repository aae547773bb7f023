/*
 * Implements the engagement's Chat on top of the visitor socket and the engagement REST calls.
 * Incoming CHAT_MESSAGE socket events for this engagement are parsed, cached in messages by id and
 * published as MESSAGE, while operator typing follows whichever operator the conference stream
 * currently reports. Sends and fetches run as coroutines on scope, and results are handed back on
 * dispatcher, the main thread by default. The messages cache is filled by incoming events and by
 * both transcript fetches; sendResponse looks cards up there, with one history fetch as fallback.
 * cleanUp ends the streams when the engagement ends.
 */
package com.zenrolix

import com.zenrolix.androidsdk.GliaException
import com.zenrolix.androidsdk.RequestCallback
import com.zenrolix.androidsdk.chat.CardResponse
import com.zenrolix.androidsdk.chat.Chat
import com.zenrolix.androidsdk.chat.ChatMessage
import com.zenrolix.androidsdk.chat.OperatorMessage
import com.zenrolix.androidsdk.chat.SendMessagePayload
import com.zenrolix.androidsdk.chat.SingleChoiceAttachment
import com.zenrolix.androidsdk.chat.VisitorMessage
import com.zenrolix.androidsdk.chat.from
import com.zenrolix.telemetry_lib.EventAttribute
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.rx3.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.function.Consumer

/**
 * The engagement's [Chat]: messages go to the engagement's chat messages, the MESSAGE and
 * OPERATOR_TYPING_STATUS events follow the visitor socket, and previews go out on the
 * engagement's channel with digits masked.
 */
internal class FlagsService @JvmOverloads constructor(
    private val engagement: EngagementInternal,
    @JvmField val chatState: ChatState,
    private val api: EngagementApi,
    private val featureFlagSource: FeatureFlagSource,
    private val sessionRepository: SessionRepository,
    conference: ConferenceSession,
    private val scope: CoroutineScope,
    @JvmField val dispatcher: CoroutineDispatcher = AndroidSchedulers.mainThread().asCoroutineDispatcher(),
) : Chat {

    /**
     * Routes named chat events to the consumers given to on and off; MESSAGE and
     * OPERATOR_TYPING_STATUS get their source streams in init.
     */
    private val listeners = SubscriptionRegistry()
    /**
     * A PublishSubject keeps no history, so a preview emitted while nothing is subscribed is lost.
     */
    private val previews = PublishSubject.create<String>()
    /**
     * Holds the preview pipeline subscription; cleanUp disposes it.
     */
    private val disposables = CompositeDisposable()

    /** Messages of this engagement seen so far, by id: the cards that sendResponse answers. */
    private val messages: MutableMap<String, ChatMessage> = ConcurrentHashMap()

    /** The web-chat connector flag: on, the transcript comes from the interaction's entries. */
    @JvmField
    val featureFlags = Flags()

    @JvmField
    val typingRepository = TypingRepository()

    /**
     * Inner class, so it reads the featureFlagSource of the enclosing service; each isEnabled call
     * suspends on the source again.
     */
    inner class Flags {
        suspend fun isEnabled(): Boolean = featureFlagSource.getFlag(FeatureFlag.AndroidConnectorsWebChat)
    }

    /** Operator typing for one engagement, from the visitor socket. */
    class TypingRepository {
        /**
         * An event passes only when both its event_type is the operator typing event and its
         * engagement_id equals the given id.
         */
        fun observeTyping(chatState: ChatState, engagementId: String): Observable<Boolean> =
            chatState.events
                .filter { OPERATOR_TYPING_EVENT == it.optString("event_type") && engagementId == it.optString("engagement_id") }
                .map { TypingIndicatorParser.INSTANCE.apply(it) as Boolean }
    }

    /** Log attributes of one message being sent. */
    class PendingMessage(messageId: String) {
        /**
         * Used as the log parameters of this send; the map holds only the message id.
         */
        @JvmField
        val logParams: Map<EventAttribute, String?> = mapOf(EventAttribute.MessageId to messageId)
    }

    init {
        // Built once per service: CHAT_MESSAGE socket events for this engagement only, mapped to
        // ChatMessage and cached by id before delivery. share() gives all MESSAGE consumers one
        // upstream subscription, so each message is mapped and cached once, not once per consumer.
        val received = chatState.events
            .filter(EventIdPredicate(ChatState.ChatEvent.CHAT_MESSAGE))
            .map(EventJsonExtractor(ChatState.ChatEvent.CHAT_MESSAGE))
            .filter { json: JSONObject -> engagement.engagementId == json.optString("engagement_id") }
            .map(JsonToEngagementMapper.instance)
            .map(SessionStateMapper.instance)
            .doOnNext { messages[it.id] = it }
            .share()
        listeners.registerObservable(Chat.Events.MESSAGE.name, received)
        // Typing follows the engagement's current operator.
        listeners.registerObservable(
            Chat.Events.OPERATOR_TYPING_STATUS.name,
            conference.engagementStream.map { it.operator }.distinctUntilChanged { operator -> operator.id }
                .switchMap(ParticipantStatusFetcher(this, conference) as io.reactivex.rxjava3.functions.Function<OperatorImpl, Observable<Any>>)
        )
        // switchMap drops the previous engagement's preview stream whenever engagementReplay
        // emits. An error reaching subscribe is logged through ExceptionLogConsumer and ends this
        // subscription.
        disposables.add(
            conference.engagementReplay
                .switchMap(ProfileKeyedStream(previews, this) as io.reactivex.rxjava3.functions.Function<WebViewMessenger, Observable<Any>>)
                .subscribe(ChatPreviewSender(this, conference), ExceptionLogConsumer(this))
        )
    }

    /**
     * Adapts the two-argument result to the callback: either the sent message or the error is
     * passed, with the other null.
     */
    override fun sendMessage(messagePayload: SendMessagePayload, callback: RequestCallback<VisitorMessage>) {
        send(messagePayload) { sent, error -> if (error != null) callback.onResult(null, error) else callback.onResult(sent, null) }
    }

    /**
     * The success lambda reads sent as written by the post lambda, so this relies on
     * SendMessageLambda running them in that order.
     */
    private fun send(payload: SendMessagePayload, done: (VisitorMessage?, GliaException?) -> Unit) {
        var sent: VisitorMessage? = null
        // Both outcomes hop to dispatcher before calling done, so callbacks run on the main thread
        // by default.
        scope.launch {
            SendMessageLambda(
                { sent = postMessage(payload) },
                { scope.launch(dispatcher) { done(sent, null) } },
                PendingMessage(payload.messageId),
                { e -> scope.launch(dispatcher) { done(null, e) } }
            ).invoke()
        }
    }

    /** PUT engagements/{id}/chat_messages/{message id}: the message id makes a resend idempotent. */
    private suspend fun postMessage(payload: SendMessagePayload): VisitorMessage {
        // Every request first resolves the current visitor for its access token.
        val visitor = chatState.visitorSource.visitor().await()
        val body = InternalChatMessage(payload.content, MessageKind.CHAT, Chat.Participant.OPERATOR, payload.attachment)
        val result = api.updateChatMessage(visitor.accessTokenData, body, engagement.engagementId, payload.messageId).await()
        // A null body becomes an INTERNAL_ERROR GliaException, thrown out of postMessage into
        // SendMessageLambda.
        val response = ResultConverter.instance.extractBody(result)
            ?: throw GliaException("Response body can't be `null`", GliaException.Cause.INTERNAL_ERROR)
        return VisitorMessage.from(response)
    }

    override fun getChatTranscript(callback: RequestCallback<Array<ChatMessage>>?) {
        // A null callback returns at once and starts no request.
        if (callback == null) return
        scope.launch { FetchChatTranscriptsJob(this@FlagsService, callback).run(this) }
    }

    /** The interaction's entries, oldest first. */
    suspend fun fetchChatTranscript(): Array<ChatMessage> {
        val visitor = chatState.visitorSource.visitor().await()
        // Each message is cached by id on the way out, so sendResponse can find cards seen in this
        // transcript.
        return sessionRepository.fetchAscending(visitor.accessTokenData, engagement.interactionId)
            .map { ChatMessage.from(it) }
            .onEach { messages[it.id] = it }
            .toTypedArray()
    }

    /** GET engagements/{id}/chat_transcript. */
    suspend fun fetchChatHistory(): Array<ChatMessage> {
        val visitor = chatState.visitorSource.visitor().await()
        val result = api.getChatTranscript(visitor.accessTokenData, engagement.engagementId).await()
        // A null body counts as an empty transcript and null entries are dropped, so an empty
        // response yields an empty array rather than an error.
        return (ResultConverter.instance.extractBody(result) ?: emptyList())
            .filterNotNull()
            .map { it.toChatMessage() }
            .onEach { messages[it.id] = it }
            .toTypedArray()
    }

    override fun sendMessagePreview(message: String) {
        // Only emits into previews; delivery depends on the preview subscription made in init,
        // which cleanUp disposes.
        previews.onNext(message)
    }

    @Deprecated("Please use [sendMessage] with [SingleChoiceAttachment] containing a selected option.")
    override fun sendResponse(cardMessageId: String, text: String, value: String, callback: RequestCallback<CardResponse>?) {
        scope.launch {
            // Looks in the cache first; on a miss it fetches the chat history once, which refills
            // the cache, and looks again. A failed fetch is swallowed by runCatching and ends as
            // card not found.
            val card = messages[cardMessageId] ?: runCatching { fetchChatHistory() }.getOrNull()?.let { messages[cardMessageId] }
            // Both a missing id and a message that is not an operator message give INVALID_INPUT,
            // reported on dispatcher.
            if (card !is OperatorMessage) {
                withContext(dispatcher) { callback?.onResult(null, GliaException("Card message $cardMessageId not found", GliaException.Cause.INVALID_INPUT)) }
                return@launch
            }
            // The answer goes out as an ordinary single-choice message through the same send path
            // as sendMessage.
            send(SendMessagePayload(SingleChoiceAttachment.from(value, text))) { sent, error ->
                if (error != null) callback?.onResult(null, error)
                else callback?.onResult(object : CardResponse {
                    // sent!! holds because this branch runs only when error is null, and send then
                    // passes the posted message.
                    override fun getVisitorResponseMessage(): VisitorMessage = sent!!
                    override fun getCardMessage(): OperatorMessage = card
                }, null)
            }
        }
    }

    override fun <T> on(event: Chat.ChatEvent<T>, listener: Consumer<T>) {
        listeners.subscribeConsumer(event.name, event.type, listener)
    }

    override fun <T> off(event: Chat.ChatEvent<T>, listener: Consumer<T>) {
        // Removal edits listeners.consumers directly, so it holds the registry's monitor around
        // the change.
        synchronized(listeners) {
            SubscriptionRegistry.removeSubscription(listeners.consumers, event.name, listener)
        }
    }

    override fun <T> off(event: Chat.ChatEvent<T>) {
        listeners.unsubscribeAll(event.name)
    }

    /** Stops the event streams and the preview channel when the engagement ends. */
    fun cleanUp() {
        // Disposing first ends the preview pipeline; then the MESSAGE and OPERATOR_TYPING_STATUS
        // consumers are dropped. Consumers of other event names stay registered.
        disposables.dispose()
        listeners.unsubscribeAll(Chat.Events.MESSAGE.name)
        listeners.unsubscribeAll(Chat.Events.OPERATOR_TYPING_STATUS.name)
    }

    companion object {
        /**
         * Compared with the event_type field in TypingRepository.
         */
        const val OPERATOR_TYPING_EVENT = "engagement.operator_typing_status"
    }
}
