/*
 * Uploads one file in three network steps, then waits for its security scan result. uploadFile
 * first opens per-upload resources that start collecting scan results pushed over the chat
 * connection. It then describes the file on the IO scheduler (name, MIME type, MD5 and size),
 * creates the file record with retries, PUTs the bytes to the returned URL, and waits for the scan
 * result whose fileId matches the created record. The ReplaySubject in UploadResources is the
 * state shared by the collector and the upload chain, and disposing the upload disposes the
 * collector.
 */
package com.zenrolix

import android.content.ContentResolver

import com.zenrolix.androidsdk.GliaException
import com.zenrolix.androidsdk.LogLevel
import com.zenrolix.androidsdk.engagement.EngagementFile

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.ReplaySubject

import java.util.concurrent.TimeUnit
import java.util.function.Consumer

import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.rx3.asObservable

import okio.HashingSource
import okio.blackholeSink
import okio.buffer
import okio.source

internal open class FileUploader @JvmOverloads constructor(
    val fileUploadApi: FileUploadApi,
    val chatConnectionManager: ChatConnectionManager,
    val visitorSource: ChatState.VisitorSource,
    val contentResolver: ContentResolver,
    val computationScheduler: Scheduler = Schedulers.computation(),
    val ioScheduler: Scheduler = Schedulers.io(),
    val retryDelayMillis: Long = 200L,
    val retryPolicy: ExponentialBackoff = ExponentialBackoff.DEFAULT,
) {
    /**
     * Single.using creates the resources on subscription and disposes them on success, error or
     * dispose. With eager set to false, disposal runs after the downstream has been signalled
     * rather than before.
     */
    internal fun uploadFile(
        interactionId: String,
        roomId: String,
        contentSource: ContentSource,
    ): Single<EngagementFile> = Single.using(
        { createResources() },
        { resources -> buildUploadBody(interactionId, roomId, contentSource, resources) },
        { resources -> resources.outer.dispose() },
        false,
    )

    // Collects the file scan results pushed over the chat connection while one upload is running.
    private fun createResources(): UploadResources {
        val outer = CompositeDisposable()
        // ReplaySubject keeps every result received so far, so the fileId filter in
        // buildUploadBody still sees a result that arrived before the byte upload finished.
        val scanSubject = ReplaySubject.create<WccFileScanResult>()
        // transformLatest drops the previous session's subscription and subscribes to
        // file_scan_result again on each new room session.
        val scanResults = chatConnectionManager.roomFlow
            .transformLatest { session ->
                emitAll(session.subscribeFlow("file_scan_result"))
            }
            .let(::WrappedFlow2)
            .filterIsInstance<WccFileScanResult>()
        // Flow errors are forwarded to the subject, so a waiting upload fails with them;
        // completion is not forwarded.
        val disposable = scanResults
            .asObservable()
            .subscribe(scanSubject::onNext, scanSubject::onError)
        outer.add(disposable)
        return UploadResources(outer, scanSubject)
    }

    private fun buildUploadBody(
        interactionId: String,
        roomId: String,
        contentSource: ContentSource,
        resources: UploadResources,
    ): Single<EngagementFile> {
        // cache() runs the visitor lookup once and shares its result with any later subscriber.
        val cachedCredentials = visitorSource.visitor().cache()

        Logger.log(
            LogLevel.INFO,
            tag,
            "WCC upload: hashing file and building request body " +
                "(interaction_id=$interactionId, room_id=$roomId)",
            null,
        )

        // Steps run strictly in order: describe, create the record, upload the bytes, then wait
        // for the matching scan result. Each step starts only when the previous one emits.
        return describeFileSingle(contentSource)
            .map { BuiltBody(interactionId, roomId, it) }
            .flatMap { built -> cachedCredentials.flatMap { credentials -> createFile(credentials, built) }.map { built to it } }
            .flatMap { (built, created) ->
                fileUploadApi.service
                    .uploadContent(
                        created.uploadUrl,
                        built.body.contentType,
                        built.body.contentMd5,
                        contentSource.toRequestBody(contentResolver, built.body.contentType, built.body.fileSize),
                    )
                    .map { created }
            }
            .flatMap { created ->
                resources.scanSubject
                    .filter { candidate -> candidate.fileId == created.id }
                    .firstOrError()
            }
            .map<EngagementFile> { scanResult -> EngagementFileWrapper(scanResult.engagementFile) }
    }

    /**
     * Hashing reads the whole stream, so the work runs on ioScheduler rather than on the
     * subscriber's thread.
     */
    private fun describeFileSingle(contentSource: ContentSource): Single<UploadFileRequest> =
        Single
            .fromCallable { describeFile(contentSource) }
            .subscribeOn(ioScheduler)

    /**
     * Any check that fails throws GliaException with INVALID_INPUT or FILE_FORMAT_UNSUPPORTED, and
     * fromCallable turns that into the Single's error.
     */
    private fun describeFile(contentSource: ContentSource): UploadFileRequest {
        contentSource.validate()
        val name = contentSource.resolveName(contentResolver)?.takeIf { it.isNotEmpty() }
            ?: throw GliaException("Failed to read file name", GliaException.Cause.INVALID_INPUT)
        // Rejecting both path separators and NUL keeps the name a single path segment.
        if (name.contains('/') || name.contains('\\') || name.contains('\u0000')) {
            throw GliaException("Invalid file name", GliaException.Cause.INVALID_INPUT)
        }
        // The limit counts UTF-8 bytes, not characters. For example, 100 characters of 3 bytes
        // each make 300 bytes, which is rejected.
        if (name.toByteArray(Charsets.UTF_8).size > 255) {
            throw GliaException("File name too long", GliaException.Cause.INVALID_INPUT)
        }
        // contentTypeFromPath is handed to resolveMimeType; a null result is reported as an
        // unsupported format.
        val mimeType = contentSource.resolveMimeType(contentResolver, ::contentTypeFromPath) ?: throw GliaException("Unsupported file format", GliaException.Cause.FILE_FORMAT_UNSUPPORTED)

        // The bytes are drained into a blackhole sink only to feed the hash. use closes the
        // source, and with it the opened stream, even when reading throws.
        val digest = HashingSource.md5(contentSource.openStream(contentResolver).source()).use { source ->
            val bytesRead = source.buffer().readAll(blackholeSink())
            Md5Digest(source.hash.base64(), bytesRead)
        }
        // Empty content can only be detected after hashing, because the size is known only once
        // the stream has been read.
        if (digest.bytesRead <= 0L) {
            throw GliaException("File size must be greater than zero", GliaException.Cause.INVALID_INPUT)
        }
        return UploadFileRequest(mimeType, name, digest.bytesRead, digest.base64Md5)
    }

    private data class BuiltBody(
        val interactionId: String,
        val roomId: String,
        val body: UploadFileRequest,
    )

    /**
     * Retries are recursive: the same apply function is flatMapped onto each delayed attempt until
     * a Succeed or Fail outcome arrives.
     */
    private fun createFile(credentials: VisitorInternal, built: BuiltBody): Single<UploadFileResponse> {
        val attemptUpload: (Int) -> Single<UploadResult> = {
            createFileAttempt(credentials, built, it)
        }

        // Resolves each attempt's outcome and schedules a delayed new attempt when a retry is asked for.
        return attemptUpload(0).flatMap(object :
            io.reactivex.rxjava3.functions.Function<UploadResult, Single<UploadFileResponse>> {
            // Retry carries the next attempt number. For example, a failed attempt 0 yields
            // Retry(1), which waits nextDelay(1) milliseconds on computationScheduler before
            // calling createFileAttempt with 1.
            override fun apply(outcome: UploadResult): Single<UploadFileResponse> = when (outcome) {
                is UploadResult.Retry -> attemptUpload(outcome.attempt)
                    .delaySubscription(
                        retryPolicy.nextDelay(outcome.attempt.toLong()),
                        TimeUnit.MILLISECONDS,
                        computationScheduler,
                    )
                    .flatMap(this)
                is UploadResult.Fail -> Single.error(outcome.exception)
                is UploadResult.Succeed -> Single.just(outcome.value as UploadFileResponse)
            }
        })
    }

    /**
     * A successful response with a body becomes Succeed. Otherwise the retry policy decides
     * between Retry and Fail from the attempt number and result.error(), which Retrofit leaves
     * null when an HTTP response came back.
     */
    private fun createFileAttempt(
        credentials: VisitorInternal,
        built: BuiltBody,
        attempt: Int,
    ): Single<UploadResult> = fileUploadApi.service
        .createFile(credentials.accessTokenData, built.interactionId, built.roomId, built.body)
        .flatMap { result ->
            val response = result.response()
            when {
                response != null && response.isSuccessful && response.body() != null ->
                    Single.just<UploadResult>(UploadResult.Succeed(response.body()!!))
                retryPolicy.shouldRetry(attempt, result.error()) ->
                    Single.just<UploadResult>(UploadResult.Retry(attempt + 1))
                else -> Single.just<UploadResult>(
                    UploadResult.Fail(
                        GliaException("Failed to create file upload", GliaException.Cause.INTERNAL_ERROR),
                    ),
                )
            }
        }

    private data class Md5Digest(
        val base64Md5: String,
        val bytesRead: Long,
    )

    /**
     * Per-upload state owned by Single.using; outer holds the collector's subscription and is
     * disposed when the upload ends.
     */
    private data class UploadResources(
        val outer: CompositeDisposable,
        val scanSubject: ReplaySubject<WccFileScanResult>,
    )

    /**
     * Exposes the scan result's engagement file through the public EngagementFile interface.
     */
    private class EngagementFileWrapper(
        private val delegate: EngagementFileImpl,
    ) : EngagementFile {
        override fun getId(): String = delegate.id

        override fun isSecurityScanRequired(): Boolean = delegate.isSecurityScanRequired

        // Failures of the delegate to (un)register a handler are ignored.
        override fun <T> on(event: EngagementFile.FileEvent<T>, handler: Consumer<T>) {
            try {
                delegate.on(event, handler)
            } catch (ignored: EngagementFileException) {
            }
        }

        override fun <T> off(event: EngagementFile.FileEvent<T>, handler: Consumer<T>) {
            try {
                delegate.off(event, handler)
            } catch (ignored: EngagementFileException) {
            }
        }

        override fun <T> off(event: EngagementFile.FileEvent<T>) {
            try {
                delegate.off(event)
            } catch (ignored: EngagementFileException) {
            }
        }
    }

    /**
     * Outcome of one create-file attempt, consumed by the apply function in createFile.
     */
    private sealed class UploadResult {
        data class Retry(val attempt: Int) : UploadResult()
        data class Fail(val exception: GliaException) : UploadResult()
        data class Succeed(val value: Any) : UploadResult()
    }
}
