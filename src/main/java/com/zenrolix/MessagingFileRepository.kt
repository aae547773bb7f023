package com.zenrolix

import com.zenrolix.androidsdk.GliaException
import io.reactivex.rxjava3.core.Single
import java.io.InputStream

/**
 * Messaging file download: asks for the file's download URL, then streams the file from it.
 */
internal class MessagingFileRepository(
    private val api: MessagingApi,
    private val errorMapper: ResultConverter = ResultConverter.instance
) {
    fun getFile(visitor: VisitorInternal, fileId: String): Single<InputStream> =
        api.getFile(visitor.accessTokenData.value, fileId)
            .flatMap { errorMapper.toSingle(it) }
            .flatMap { response ->
                val url = response.fileUrl
                    ?: throw GliaException("File is unavailable", GliaException.Cause.FILE_UNAVAILABLE)
                api.downloadFile(url)
            }
            .flatMap { errorMapper.toSingle(it) }
            .map { ResponseBodyToStream.INSTANCE.apply(it) as InputStream }
}
