package com.zenrolix

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import com.zenrolix.androidsdk.GliaException
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

/** The MIME type for a file path, or null when its extension is unknown. */
typealias ContentTypeFromPathFunction = (String) -> String?

/** The MIME type from the path's extension, as the multipart uploads resolve it. */
fun contentTypeFromPath(path: String): String? =
    MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path))

/**
 * Describes the source of file content before upload.
 *
 * Implementations resolve a name, MIME type, and byte stream on demand.
 *
 * Two concrete variants:
 * - [FromUri]  — content://, file://, or any Android URI
 * - [FromFile] — an already-materialized [File]
 *
 * The sealed hierarchy means exhaustive `when` checks are enforced at compile time.
 */
sealed class ContentSource {

    /**
     * Resolves the display name for this source.
     */
    abstract fun resolveName(contentResolver: ContentResolver): String?

    /**
     * Resolves the MIME type for this source.
     *
     * Priority for [FromUri]: query ContentResolver → infer from path.
     * Priority for [FromFile]: infer from path.
     */
    abstract fun resolveMimeType(
        contentResolver: ContentResolver,
        contentTypeFromPath: ContentTypeFromPathFunction,
    ): String?

    /**
     * Opens an [InputStream] for this source.
     *
     * Throws [GliaException] if the source is unreadable.
     */
    abstract fun openStream(contentResolver: ContentResolver): InputStream

    /**
     * Validates that this source is ready to be read.
     *
     * The default implementation is a no-op. [FromFile] overrides it to
     * confirm the file exists and is readable, throwing [GliaException]
     * on failure.
     */
    open fun validate() {}

    /** The content as an upload body of the given type and length. */
    fun toRequestBody(contentResolver: ContentResolver, contentType: String, length: Long): RequestBody = when (this) {
        is FromFile -> file.asRequestBody(contentType.toMediaTypeOrNull())
        is FromUri -> ContentUriRequestBody(contentType.toMediaTypeOrNull(), contentResolver, uri, length)
    }

    /**
     * A file on the filesystem.
     *
     * Name is always derived from the file's own [File.getName]; no
     * ContentResolver query is performed. MIME type is inferred from the file path.
     */
    data class FromFile(val file: File) : ContentSource() {

        override fun validate() {
            // This is checked only at validation time. If the file changes afterwards,
            // FileInputStream can still throw FileNotFoundException in openStream.
            if (!file.exists() || !file.canRead()) {
                throw GliaException("File is not accessible", GliaException.Cause.INVALID_INPUT)
            }
        }

        /**
         * The name never comes from a query and is never null. For a path such as "/", it is an
         * empty string.
         */
        override fun resolveName(contentResolver: ContentResolver): String? =
            file.name

        /**
         * The ContentResolver is not used; only the path decides the type, so the file extension
         * drives the result.
         */
        override fun resolveMimeType(
            contentResolver: ContentResolver,
            contentTypeFromPath: ContentTypeFromPathFunction,
        ): String? = contentTypeFromPath(file.path)

        /**
         * Each call opens a new stream, which the caller must close.
         */
        override fun openStream(contentResolver: ContentResolver): InputStream =
            FileInputStream(file)
    }

    /**
     * A content URI accessible via [ContentResolver].
     *
     * Name and MIME type are resolved via ContentResolver queries.
     * Opens an [InputStream] via [ContentResolver.openInputStream].
     */
    data class FromUri(val uri: Uri) : ContentSource() {

        /**
         * Queries [OpenableColumns.DISPLAY_NAME] from the ContentResolver.
         */
        override fun resolveName(contentResolver: ContentResolver): String? =
            contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    // getColumnIndex returns -1 when the provider lacks the column. A null cursor,
                    // an empty cursor or a missing column all yield null.
                    val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (index >= 0) cursor.getString(index) else null
                } else null
            }

        /**
         * Tries [ContentResolver.getType] first; falls back to [contentTypeFromPath]
         * on the URI path.
         */
        override fun resolveMimeType(
            contentResolver: ContentResolver,
            contentTypeFromPath: ContentTypeFromPathFunction,
        ): String? =
            contentResolver.getType(uri)
                ?.takeIf { it.isNotEmpty() }
                ?: uri.path?.let { contentTypeFromPath(it) }

        /**
         * Opens an [InputStream] via [ContentResolver.openInputStream].
         * Throws [GliaException] if the URI cannot be opened.
         */
        override fun openStream(contentResolver: ContentResolver): InputStream =
            contentResolver.openInputStream(uri)
                ?: throw GliaException("Failed to open file URI", GliaException.Cause.INVALID_INPUT)
    }
}
