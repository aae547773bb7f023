/*
 * Declares the Retrofit HTTP calls of the file flow: creating a file record, PUTting its bytes,
 * posting an entry, downloading a file and reading an entry. Every call returns a Single of a
 * Retrofit Result. HTTP failures and transport errors therefore arrive as values rather than as
 * Single errors, and callers inspect response() and error(). Each call except uploadContent sends
 * a bearer token in the Authorization header and a fixed JSON Accept type.
 */
package com.zenrolix

import io.reactivex.rxjava3.core.Single

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.adapter.rxjava3.Result
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Streaming
import retrofit2.http.Url

internal interface UploadApi {
    /**
     * The body is the UploadFileRequest built by describeFile. The response carries the id and
     * upload URL that FileUploader uses next.
     */
    @POST("/api/v2/interactions/{interaction_id}/rooms/{room_id}/files")
    @Headers(
        "Accept: application/vnd.salemove.v1+json",
        "Content-Type: application/json",
        "User-Agent: Acme Android SDK 4.0.2",
    )
    fun createFile(
        @Header("Authorization") authorizationToken: BearerToken,
        @Path("interaction_id") interactionId: String,
        @Path("room_id") roomId: String,
        @Body body: UploadFileRequest,
    ): Single<Result<UploadFileResponse>>

    /**
     * Takes an absolute URL and sends no Authorization header. Content-MD5 carries the base64 MD5
     * computed while hashing, so the receiver can check the bytes.
     */
    @PUT
    fun uploadContent(
        @Url uploadUrl: String,
        @Header("Content-Type") contentType: String,
        @Header("Content-MD5") contentMd5: String,
        @Body body: RequestBody,
    ): Single<Result<Void>>

    @POST("/api/v2/interactions/{interaction_id}/rooms/{room_id}/entries")
    @Headers(
        "Accept: application/vnd.salemove.v1+json",
        "Content-Type: application/json",
        "User-Agent: Acme Android SDK 4.0.2",
    )
    fun createEntry(
        @Header("Authorization") authorizationToken: BearerToken,
        @Path("interaction_id") interactionId: String,
        @Path("room_id") roomId: String,
        @Body body: InteractionEntryRequest,
    ): Single<Result<Void>>

    @Streaming
    @GET
    @Headers(
        "Accept: application/vnd.salemove.v1+json",
        "Content-Type: application/json",
        "User-Agent: Acme Android SDK 4.0.2",
    )
    fun downloadFile(
        @Header("Authorization") authorizationToken: BearerToken,
        @Url fileUrl: String,
    ): Single<Result<ResponseBody>>

    /**
     * Reads a single entry of an interaction by its id.
     */
    @GET("/api/v2/interactions/{interaction_id}/entries/{entry_id}")
    @Headers(
        "Accept: application/vnd.salemove.v1+json",
        "Content-Type: application/json",
        "User-Agent: Acme Android SDK 4.0.2",
    )
    fun getEntry(
        @Header("Authorization") authorizationToken: BearerToken,
        @Path("interaction_id") interactionId: String,
        @Path("entry_id") entryId: String,
    ): Single<Result<InteractionEntry>>
}
