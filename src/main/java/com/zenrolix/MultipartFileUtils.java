/*
 * Builds OkHttp multipart parts named "content" for uploading either a File or a content Uri. Both
 * methods resolve a MIME type and throw UnsupportedMimeTypeException when none is found. The Uri
 * path also needs a display name, and throws EmptyFileNameException when the name is missing or
 * encodes to nothing.
 */
package com.zenrolix;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MultipartFileUtils {

    public static class UnsupportedMimeTypeException extends IOException {}
    public static class EmptyFileNameException extends IOException {}

    public static MultipartBody.Part createFilePart(File file) throws IOException {
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getPath());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // An empty path also counts as unsupported, as does a MIME string that MediaType.parse
        // turns into null.
        MediaType mediaType = mimeType == null || file.getPath().isEmpty() ? null : MediaType.parse(mimeType);

        if (mediaType == null) {
            throw new UnsupportedMimeTypeException();
        }

        RequestBody fileBody = RequestBody.create(file, mediaType);

        return MultipartBody.Part.createFormData("content", file.getName(), fileBody);
    }

    public static MultipartBody.Part createUriPart(ContentResolver contentResolver, Uri uri) throws IOException {
        // The provider's reported type wins; the extension lookup is used only when the provider
        // returns null.
        String mimeType = contentResolver.getType(uri);
        if (mimeType == null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.getPath());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }

        MediaType mediaType = (mimeType == null || mimeType.isEmpty()) ? null : MediaType.parse(mimeType);

        if (mediaType == null) {
            throw new UnsupportedMimeTypeException();
        }

        String fileName = null;
        // try-with-resources closes the cursor; a null cursor or an empty result leaves fileName
        // null.
        try (Cursor cursor = contentResolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                cursor.moveToFirst();
                fileName = cursor.getString(nameIndex);
            }
        }

        if (fileName == null) {
            throw new EmptyFileNameException();
        }

        // URLEncoder turns spaces into "+", so they are swapped for "%20"; for example, "my
        // photo.jpg" becomes "my%20photo.jpg".
        fileName = URLEncoder.encode(fileName, "UTF-8").replace("+", "%20");
        if (fileName.isEmpty()) {
            throw new EmptyFileNameException();
        }

        return MultipartBody.Part.createFormData("content", fileName, new ContentUriRequestBody(mediaType, contentResolver, uri));
    }
}
