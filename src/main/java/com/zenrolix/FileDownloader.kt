/*
 * Resolves a file entry's download URL from the entries API and streams the file. When the first
 * download gets HTTP 401, it fetches a fresh URL and tries once more. Both calls go through one
 * ResultConverter, which maps 404 to FILE_UNAVAILABLE. A null body or a missing URL becomes a
 * GliaException with INTERNAL_ERROR.
 */
package com.zenrolix

import com.zenrolix.androidsdk.GliaException
import com.zenrolix.androidsdk.chat.InteractionEntryIdentifiers
import kotlinx.coroutines.rx3.await
import java.io.InputStream
import java.net.HttpURLConnection

internal class FileDownloader(
    private val apiClient: FileUploadApi
) {

    /**
     * Maps HTTP 404 to FILE_UNAVAILABLE so callers can tell a missing file apart from other
     * failures. Other codes keep ResultConverter's own mapping.
     */
    private val responseMapper = ResultConverter()
        .putCause(HttpURLConnection.HTTP_NOT_FOUND, GliaException.Cause.FILE_UNAVAILABLE)

    suspend fun fetchFileUrl(
        visitor: VisitorInternal,
        identifiers: InteractionEntryIdentifiers
    ): String {
        val interactionEntryResult = apiClient.service.getEntry(
            visitor.accessTokenData,
            identifiers.interactionId,
            identifiers.entryId
        ).await()

        val result: InteractionEntry = responseMapper.extractBody(interactionEntryResult)
            ?: throw GliaException("Response body can't be `null`", GliaException.Cause.INTERNAL_ERROR)

        // The URL is read from payload.file.self. A missing file object or a blank self value
        // leaves fileUrl null.
        val fileUrl = result
            .payload
            .optJSONObject("file")
            ?.optString("self")
            ?.takeIf(String::isNotBlank)

        if (fileUrl == null) {
            Logger.w(
                this::class.java,
                "File entry fetching returned success with a missing/blank file url"
            )
            throw GliaException("File entry response missing file url", GliaException.Cause.INTERNAL_ERROR)
        }
        return fileUrl;
    }

    suspend fun downloadFile(
        visitor: VisitorInternal,
        fileUrl: String,
        identifiers: InteractionEntryIdentifiers
    ): InputStream? {
        return apiClient.service.downloadFile(visitor.accessTokenData, fileUrl)
            .await()
            .let { responseBodyResult ->
                if (responseBodyResult?.response()?.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    // Try to refetch the file url and retry the download.
                    val newFileUrl = fetchFileUrl(visitor, identifiers)
                    val retryResult = apiClient.service.downloadFile(
                        visitor.accessTokenData,
                        newFileUrl
                    ).await()
                    if (retryResult?.response()?.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        Logger.w(
                            this::class.java,
                            "File download retry still returned HTTP 401 - UNAUTHORIZED. " +
                                "Terminating file download"
                        )
                    }
                    responseMapper.extractBody(retryResult)
                } else {
                    responseMapper.extractBody(responseBodyResult)
                }
            }?.byteStream()
            ?: throw GliaException("Response body can't be `null`", GliaException.Cause.INTERNAL_ERROR)
    }

    private companion object {
        private var instanceCount = 0
    }
}
