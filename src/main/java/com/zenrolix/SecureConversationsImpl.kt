/*
 * Implements secure messaging for an authenticated visitor: each request first resolves the
 * visitor from state for its access token, then calls messageRepository's API. Sends run as
 * coroutines on scope, by default IO with a supervisor job so one failed send does not cancel
 * others, and the message text sits in messageCache only while its send is in flight. Uploaded
 * files wait in pendingFiles until a message carrying them succeeds. Unread count and pending
 * status subscriptions are kept per callback in subscriptions, replaced on resubscribe and
 * disposed on unsubscribe or clear.
 */
package com.zenrolix

import android.content.ContentResolver
import android.net.Uri
import com.zenrolix.androidsdk.GliaException
import com.zenrolix.androidsdk.RequestCallback
import com.zenrolix.androidsdk.chat.ChatMessage
import com.zenrolix.androidsdk.chat.SingleChoiceAttachment
import com.zenrolix.androidsdk.engagement.EngagementFile
import com.zenrolix.androidsdk.secureconversations.SecureConversations
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.adapter.rxjava3.Result
import java.io.File
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap

/**
 * Secure conversations of an authenticated visitor: messages go to the messaging endpoints; the
 * unread count and pending status follow the visitor state updates.
 */
internal class SecureConversationsImpl @JvmOverloads constructor(
    val messageRepository: MessageRepository,
    val state: SecureConversationsState,
    private val scanResults: FileScanResultObserver,
    private val siteInfo: Single<SiteInfoInternal>,
    private val contentResolver: ContentResolver,
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
) : SecureConversations {

    /** Maps file errors too (too large, unsupported format, uploads disabled). */
    val errorMapper: Lazy<ResultConverter> = lazy { FileUploadUtils.createErrorHandler() }

    /** Content of the messages being sent, by message id. */
    val messageCache: MutableMap<String, String> = ConcurrentHashMap()

    /** Files uploaded but not yet sent in a message, by file id. */
    val pendingFiles: MutableMap<String, EngagementFile> = ConcurrentHashMap()

    /** Unread count and pending status subscriptions, by callback; clearing disposes them. */
    val subscriptions: MutableMap<RequestCallback<*>, Disposable> = object : ConcurrentHashMap<RequestCallback<*>, Disposable>() {
        // Disposes every stored subscription before dropping the entries, so clear() stops all
        // callback updates rather than just forgetting them.
        override fun clear() {
            values.forEach { it.dispose() }
            super.clear()
        }
    }

    /** Blank content (a files-only message) is sent as an empty string. */
    fun resolveFileName(content: String): String = content.ifBlank { "" }

    /**
     * Called at the start of each request chain to obtain the visitor and its access token.
     */
    private fun visitor(): Single<VisitorInternal> = state.visitorInteractor.getVisitorSource()

    /**
     * A null messageId skips the cache. The content is cached before the coroutine starts and
     * removed in both the success and failure handlers before the caller's handler runs, so it
     * stays only while the send is pending.
     */
    private fun send(messageId: String?, content: String, block: suspend (VisitorInternal) -> Unit, onSuccess: () -> Unit, onFailure: (GliaException) -> Unit) {
        messageId?.let { messageCache[it] = content }
        scope.launch {
            SecureConversationCoroutine(state, block, {
                messageId?.let { messageCache.remove(it) }
                onSuccess()
            }, {
                messageId?.let { messageCache.remove(it) }
                onFailure(it)
            }).run()
        }
    }

    /**
     * Failed HTTP results become stream errors through LazyResultMapper, and both outcomes reach
     * the callback through CallbackUtils; the Rx subscription itself is not kept.
     */
    override fun fetchChatTranscript(callback: RequestCallback<Array<ChatMessage>>) {
        visitor()
            .flatMap { messageRepository.api.getChatTranscript(it.accessTokenData) }
            .flatMap(LazyResultMapper(this) as io.reactivex.rxjava3.functions.Function<Result<Array<TranscriptMessageResponse>>, Single<Array<TranscriptMessageResponse>>>)
            .map { transcript -> transcript.map { it.toChatMessage() }.toTypedArray() }
            .subscribe({ CallbackUtils.notifyCallbackResult(callback, it) }, { CallbackUtils.notifyCallbackThrowable(callback, it) })
    }

    override fun sendMessage(content: String, queueIds: Array<String>, messageId: String, onSuccess: () -> Unit, onFailure: (GliaException) -> Unit) {
        // The send body is a lambda over the resolved visitor; SendMessageLambda2 receives the
        // content, queue ids and message id.
        send(messageId, content, { SendMessageLambda2(this, content, queueIds, messageId).invoke(it) }, onSuccess, onFailure)
    }

    override fun sendMessageWithAttachments(content: String, fileAttachments: List<String>, queueIds: Array<String>, messageId: String, onSuccess: () -> Unit, onFailure: (GliaException) -> Unit) {
        // Attached file ids leave pendingFiles only when the send succeeds; on failure they stay
        // listed as uploaded but unsent.
        send(messageId, content, SendMessageLambda3(this, content, queueIds, messageId, fileAttachments), {
            fileAttachments.forEach { pendingFiles.remove(it) }
            onSuccess()
        }, onFailure)
    }

    override fun sendSingleChoiceAttachment(singleChoiceAttachment: SingleChoiceAttachment, queueIds: Array<String>, messageId: String, onSuccess: () -> Unit, onFailure: (GliaException) -> Unit) {
        // Without a selected option text, the literal "option" is used as the content.
        val content = singleChoiceAttachment.selectedOptionText ?: "option"
        send(messageId, content, OptionFetchLambda(this, queueIds, messageId, content, singleChoiceAttachment), onSuccess, onFailure)
    }

    override fun sendFileAttachment(fileId: String, queueIds: Array<String>, onSuccess: () -> Unit, onFailure: (GliaException) -> Unit) {
        // A lone file goes out as an attachments message with empty content and a fresh random
        // UUID as message id, so each call is a distinct message.
        sendMessageWithAttachments("", listOf(fileId), queueIds, java.util.UUID.randomUUID().toString(), onSuccess, onFailure)
    }

    override fun markMessagesRead(callback: RequestCallback<Void>) {
        // The Void result is mapped to a Completable, so success reports null to the callback.
        visitor()
            .flatMap { messageRepository.api.markChatMessagesRead(it.accessTokenData) }
            .flatMapCompletable(LazyResultMapper2(this) as io.reactivex.rxjava3.functions.Function<Result<Void>, Completable>)
            .subscribe({ CallbackUtils.notifyCallbackResult(callback, null) }, { CallbackUtils.notifyCallbackThrowable(callback, it) })
    }

    override fun uploadFile(file: File, callback: RequestCallback<EngagementFile>) {
        // fromCallable defers building the part until subscription, so a file read error becomes a
        // stream error passed to the callback instead of a throw here.
        upload(Single.fromCallable { FileUploadUtils.createPartFromFile(file) }, callback)
    }

    override fun uploadFile(fileUri: Uri, callback: RequestCallback<EngagementFile>) {
        // As for a File, the part is built lazily, here by reading the uri through
        // contentResolver.
        upload(Single.fromCallable { FileUploadUtils.createPartFromUri(contentResolver, fileUri) }, callback)
    }

    private fun upload(part: Single<MultipartBody.Part>, callback: RequestCallback<EngagementFile>) {
        // The site id goes up as a plain text part next to the file part.
        val siteId = messageRepository.siteId.toRequestBody("text/plain".toMediaType())
        // A GliaRequestException from building the part is unwrapped to its GliaException, so the
        // callback gets the SDK exception; other errors pass unchanged. scanResults sees each
        // uploaded file before it is stored and reported.
        part.onErrorResumeNext { Single.error(if (it is GliaRequestException) it.gliaException else it) }
            .flatMap { filePart -> visitor().map { it.accessTokenData }.flatMap(MultipartUploadMapper(messageRepository, siteId, filePart) as io.reactivex.rxjava3.functions.Function<BearerToken, Single<Result<EngagementFileImpl>>>) }
            .flatMap(LazyResultMapper(this) as io.reactivex.rxjava3.functions.Function<Result<EngagementFileImpl>, Single<EngagementFileImpl>>)
            .doOnSuccess(scanResults)
            .subscribe({ uploaded ->
                pendingFiles[uploaded.id] = uploaded
                // By now the file is recorded in pendingFiles under its id.
                CallbackUtils.notifyCallbackResult(callback, uploaded as EngagementFile)
            }, { CallbackUtils.notifyCallbackThrowable(callback, it) })
    }

    override fun fetchFile(fileId: String, callback: RequestCallback<InputStream>) {
        // The whole visitor, not just its token, goes to getFile; the returned stream is handed to
        // the callback unread.
        visitor()
            .flatMap { messageRepository.getFile(it, fileId) }
            .subscribe({ CallbackUtils.notifyCallbackResult(callback, it) }, { CallbackUtils.notifyCallbackThrowable(callback, it) })
    }

    /**
     * The one-shot getter and the subscription both build on this stream of counts for the
     * resolved visitor.
     */
    private fun unreadCount(): Observable<Int> =
        visitor().flatMapObservable(UnreadCountFetcher(this) as io.reactivex.rxjava3.functions.Function<VisitorInternal, Observable<Int>>)

    override fun getUnreadMessageCount(callback: RequestCallback<Int>) {
        // firstOrError takes the first count and disposes; a stream that completes empty reports
        // NoSuchElementException to the callback.
        unreadCount().firstOrError()
            .subscribe({ CallbackUtils.notifyCallbackResult(callback, it) }, { CallbackUtils.notifyCallbackThrowable(callback, it) })
    }

    override fun subscribeToUnreadMessageCount(callback: RequestCallback<Int>) {
        // Updates keep flowing to the callback until it unsubscribes or clear() runs.
        subscribe(callback, unreadCount())
    }

    override fun unSubscribeFromUnreadMessageCount(callback: RequestCallback<Int>) {
        // Disposes only this callback's subscription; a callback that is not registered is
        // ignored.
        subscriptions.remove(callback)?.dispose()
    }

    /** Pending when the visitor state lists a pending secure conversation for this site. */
    private fun pendingStatus(): Observable<Boolean> = state.unreadCounts.flatMapSingle { json ->
        siteInfo.map { kotlin.Result.success(it) }
            .onErrorReturn { kotlin.Result.failure(it) }
            .map { PendingSecureConversationPredicate(this, json).apply(it) }
    }

    override fun getPendingSecureConversationStatus(callback: RequestCallback<Boolean>) {
        // Uses the first visitor state update only. A siteInfo failure reaches
        // PendingSecureConversationPredicate as a failed Result rather than as a stream error.
        pendingStatus().firstOrError()
            .subscribe({ CallbackUtils.notifyCallbackResult(callback, it) }, { CallbackUtils.notifyCallbackThrowable(callback, it) })
    }

    override fun subscribeToPendingSecureConversationStatus(callback: RequestCallback<Boolean>) {
        // distinctUntilChanged makes the callback hear only changes of status, not every state
        // update.
        subscribe(callback, pendingStatus().distinctUntilChanged())
    }

    override fun unSubscribeFromPendingSecureConversationStatus(callback: RequestCallback<Boolean>) {
        subscriptions.remove(callback)?.dispose()
    }

    private fun <T : Any> subscribe(callback: RequestCallback<T>, updates: Observable<T>) {
        // Any earlier subscription of the same callback is disposed first, so resubscribing
        // replaces the feed rather than doubling it.
        subscriptions.remove(callback)?.dispose()
        // After an error the Rx subscription has ended, but it stays in the map until the callback
        // unsubscribes or subscribes again.
        subscriptions[callback] = updates.subscribe(
            { CallbackUtils.notifyCallbackResult(callback, it) },
            { CallbackUtils.notifyCallbackThrowable(callback, it) }
        )
    }
}
