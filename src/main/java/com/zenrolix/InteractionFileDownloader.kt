/*
 * Resolves the visitor, then downloads the file from the session cache when entry identifiers are
 * given, or from the queue client otherwise, and hands the stream or the failure to the request
 * callback.
 */
package com.zenrolix

import com.zenrolix.androidsdk.RequestCallback
import com.zenrolix.androidsdk.chat.InteractionEntryIdentifiers
import kotlinx.coroutines.rx3.await
import java.io.InputStream
import java.util.concurrent.CancellationException

internal class InteractionFileDownloader(

    private val client: ServiceHub,

    private val identifiers: InteractionEntryIdentifiers?,

    private val fileId: String,

    private val callback: RequestCallback<InputStream>

) {

    suspend fun download() {

        try {

            val visitor = client.visitorSource.visitor().await()

            // Null identifiers choose the queue client path; otherwise the cached download is
            // keyed by visitor, file id and identifiers.
            val inputStream = if (identifiers != null) {

                client.sessionStore.cache.downloadFile(visitor, fileId, identifiers)

            } else {

                client.queueClient.getFile(visitor, fileId).await()

            }

            CallbackUtils.notifyCallbackResult(callback, inputStream)

        } catch (throwable: CancellationException) {

            throw throwable

        } catch (exception: Exception) {

            CallbackUtils.notifyCallbackThrowable(callback, exception)

        }

    }

}
