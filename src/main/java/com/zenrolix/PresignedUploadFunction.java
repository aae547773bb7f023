/*
 * Uploads file bytes to a presigned URL. It receives a Pair of the built body and the
 * UploadFileResponse, logs the file id and size, builds a request body for the content, and sends
 * it to the response's upload URL through FileUploadApi. UploadResultMapper with ResultConverter
 * turns the service result into a Completable. On success the same Pair is emitted again, so a
 * following step still has both the body metadata and the response; a failed upload ends the
 * Single with that error.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.LogLevel;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.TuplesKt;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class PresignedUploadFunction implements Function {
    public final FileUploader uploader;
    public final ContentSource content;

    public PresignedUploadFunction(FileUploader uploader, ContentSource content) {
        this.uploader = uploader;
        this.content = content;
    }

    public final Single uploadToPresignedUrl(Pair pair) {
        FileUploader.BuiltBody meta = (FileUploader.BuiltBody) pair.component1();
        UploadFileResponse response = (UploadFileResponse) pair.component2();
        String tag = ClassNames.getClassTag(uploader);
        String message = "WCC upload: presigned URL received; uploading bytes (file_id=" + response.getFileId() + ", size=" + meta.body.getSize() + ")";
        Logger.INSTANCE.log(LogLevel.INFO, tag, message, null);
        String fileName = meta.body.getFileName();
        String contentType = meta.body.getContentType();
        long size = meta.body.getSize();
        RequestBody uploadBody;
        ContentSource source = content;
        // A file source is read from the File itself. A content URI is read through the uploader's
        // ContentResolver, with the size known in advance. MediaType.parse returns null for a
        // malformed content type.
        if ((source instanceof ContentSource.FromFile)) {
            uploadBody = RequestBody.Companion.create(((ContentSource.FromFile) source).file, MediaType.Companion.parse(contentType));
        } else if ((source instanceof ContentSource.FromUri)) {
            uploadBody = new ContentUriRequestBody(MediaType.Companion.parse(contentType), uploader.contentResolver, ((ContentSource.FromUri) source).uri, size);
        } else {
            // Any other ContentSource subtype fails here when apply runs, before any request is
            // sent.
            throw new NoWhenBranchMatchedException();
        }

        FileUploadApi api = uploader.fileApi;
        String uploadUrl = response.getUploadUrl();
        Single single = api.service.upload(uploadUrl, contentType, fileName, uploadBody);
        Completable completable = single.flatMapCompletable(new UploadResultMapper(ResultConverter.instance));
        return completable.toSingleDefault(TuplesKt.to(meta, response));
    }

    @Override
    public final Object apply(Object item) {
        return uploadToPresignedUrl((Pair) item);
    }
}
