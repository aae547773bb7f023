/*
 * Prepares file uploads. It builds multipart parts from either a content Uri or a File, turning
 * each known low-level failure into a GliaRequestException with a matching cause. It also supplies
 * a ResultConverter that maps upload HTTP status codes to GliaException causes. The part builders
 * and the converter do not depend on each other and can be called in any order.
 */
package com.zenrolix;

import android.content.ContentResolver;
import android.net.Uri;

import com.zenrolix.androidsdk.GliaException;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import okhttp3.MultipartBody;

public class FileUploadUtils {

    private FileUploadUtils() {
    }

    public static ResultConverter createErrorHandler() {
        final ResultConverter handler = new ResultConverter()
                .putCause(413, GliaException.Cause.FILE_TOO_LARGE)
                .putCause(422, GliaException.Cause.FILE_FORMAT_UNSUPPORTED);
        // Yields an exception only for status 403 and returns null for every other code.
        ExceptionFactory forbidden = (message, code) -> code == 403 ? new GliaException("File uploading disabled", GliaException.Cause.FILE_UPLOAD_FORBIDDEN) : null;
        // addFirst puts the 403 mapper at the head of the mappers list, ahead of any mapper
        // already in it.
        handler.mappers.addFirst(forbidden);
        return handler;
    }

    /**
     * Each of the three listed failure types from MultipartFileUtils becomes a request exception
     * with its own cause. Any other IOException passes through unchanged.
     */
    public static MultipartBody.Part createPartFromUri(ContentResolver contentResolver, Uri fileUri) throws GliaRequestException, IOException {
        try {
            return MultipartFileUtils.createUriPart(contentResolver, fileUri);
        } catch (MultipartFileUtils.UnsupportedMimeTypeException e) {
            throw new GliaRequestException("Unsupported file format",
                    GliaException.Cause.FILE_FORMAT_UNSUPPORTED);
        } catch (MultipartFileUtils.EmptyFileNameException e) {
            throw new GliaRequestException(
                    "Failed to read file name from Uri. Please check that Uri is valid.",
                    GliaException.Cause.INVALID_INPUT);
        } catch (UnsupportedEncodingException e) {
            throw new GliaRequestException("Failed to encode filename",
                    GliaException.Cause.INTERNAL_ERROR);
        }
    }

    public static MultipartBody.Part createPartFromFile(File file) throws GliaRequestException, IOException {
        // Existence is checked before readability, so a missing file reports INVALID_INPUT rather
        // than PERMISSIONS_DENIED.
        if (!file.exists()) {
            throw new GliaRequestException("File does not exist", GliaException.Cause.INVALID_INPUT);
        }

        if (!file.canRead()) {
            throw new GliaRequestException("The file read permission has not been granted",
                    GliaException.Cause.PERMISSIONS_DENIED);
        }

        try {
            return MultipartFileUtils.createFilePart(file);
        } catch (MultipartFileUtils.UnsupportedMimeTypeException e) {
            throw new GliaRequestException("Unsupported file format",
                    GliaException.Cause.FILE_FORMAT_UNSUPPORTED);
        }
    }
}
