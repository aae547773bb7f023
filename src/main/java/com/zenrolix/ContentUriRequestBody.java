/*
 * Defers opening the content Uri until OkHttp writes the body, so the stream is opened only at
 * write time and each write opens it anew.
 */
package com.zenrolix;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Streams the content behind a content Uri as a request body; the length is -1 (unknown) unless
 * the caller knows it.
 */
public final class ContentUriRequestBody extends RequestBody {
    private final MediaType mediaType;
    private final ContentResolver contentResolver;
    private final Uri uri;
    private final long length;

    public ContentUriRequestBody(MediaType mediaType, ContentResolver contentResolver, Uri uri) {
        // A length of -1 makes OkHttp treat the size as unknown and send the body chunked.
        this(mediaType, contentResolver, uri, -1L);
    }

    public ContentUriRequestBody(MediaType mediaType, ContentResolver contentResolver, Uri uri, long length) {
        this.mediaType = mediaType;
        this.contentResolver = contentResolver;
        this.uri = uri;
        this.length = length;
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public long contentLength() {
        return length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // openInputStream may return null; that case becomes a FileNotFoundException, so the
        // upload fails as an IOException rather than writing an empty body.
        InputStream input = contentResolver.openInputStream(uri);
        if (input == null) {
            throw new FileNotFoundException("Cannot open " + uri);
        }
        // Closing the Okio source also closes the input stream, even when writeAll throws.
        try (Source source = Okio.source(input)) {
            sink.writeAll(source);
        }
    }
}
