/*
 * Declares the Retrofit HTTP endpoints for engagement requests, engagements, file uploads, chat
 * messages, transcripts, surveys and media upgrades. Every call takes its authorization header per
 * request and returns a Single of Retrofit's Result. HTTP failures and network errors therefore
 * reach the subscriber as data inside the Result rather than as stream errors. Several methods
 * share one request path and differ only in the JSON body they send.
 */
package com.zenrolix

import io.reactivex.rxjava3.core.Single
import okhttp3.MultipartBody
import retrofit2.adapter.rxjava3.Result
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path

internal interface EngagementApi {
    @POST("engagement_requests")
    @Headers(
        "Accept: application/vnd.salemove.v1+json",
        "Content-Type: application/json",
        "User-Agent: SaleMove Android SDK 4.0.2"
    )
    /**
     * Creates a request and returns the visitor authorization from the response body.
     */
    fun createEngagementRequest(
        @Header("Authorization") authorizationToken: BearerToken,
        @Body postBody: EngagementRequest2
    ): Single<Result<VisitorAuth>>

    /**
     * No Content-Type header is fixed here because Retrofit builds the multipart type, with its
     * boundary, from the parts.
     */
    @Multipart
    @Headers(
        "Accept: application/vnd.salemove.v1+json",
        "User-Agent: SaleMove Android SDK 4.0.2"
    )
    @POST("engagements/{engagement_id}/files")
    fun uploadFile(
        @Header("Authorization") authorizationToken: BearerToken,
        @Path("engagement_id") engagementId: String,
        @Part file: MultipartBody.Part
    ): Single<Result<EngagementFileImpl>>

    @PATCH("engagement_requests/{engagement_id}")
    @Headers(
        "Accept: application/vnd.salemove.v1+json",
        "Content-Type: application/json",
        "User-Agent: SaleMove Android SDK 4.0.2"
    )
    /**
     * Same PATCH path as updateEngagementRequest and declineEngagementRequest; only the body tells
     * these calls apart.
     */
    fun acceptEngagementRequest(
        @Header("Authorization") authorizationToken: BearerToken,
        @Path("engagement_id") engagementRequestId: String,
        @Body acceptAction: AcceptEngagementBody
    ): Single<Result<Void>>

    /**
     * Unlike most endpoints here, this one and getChatTranscript send no vendor Accept header.
     */
    @PUT("engagements/{engagement_id}/chat_messages/{id}")
    @Headers(
        "Content-Type: application/json",
        "User-Agent: SaleMove Android SDK 4.0.2"
    )
    fun updateChatMessage(
        @Header("Authorization") authorizationToken: BearerToken,
        @Body body: InternalChatMessage,
        @Path("engagement_id") engagementId: String,
        @Path("id") messageId: String
    ): Single<Result<ChatMessageResponse?>>

    @GET("engagements/{engagement_id}/chat_transcript")
    @Headers(
        "Content-Type: application/json",
        "User-Agent: SaleMove Android SDK 4.0.2"
    )
    /**
     * List entries are typed nullable, so callers must handle null items.
     */
    fun getChatTranscript(
        @Header("Authorization") authorizationToken: BearerToken,
        @Path("engagement_id") engagementId: String
    ): Single<Result<List<TranscriptMessageResponse?>>>


    @PATCH("engagements/{engagement_id}/media_upgrade_requests/{media_upgrade_request_id}")
    @Headers(
        "Accept: application/vnd.salemove.v1+json",
        "Content-Type: application/json",
        "User-Agent: SaleMove Android SDK 4.0.2"
    )
    /**
     * Patches one media upgrade request inside an engagement, addressed by both the engagement id
     * and the request id.
     */
    fun updateMediaUpgradeRequest(
        @Header("Authorization") authorizationToken: BearerToken,
        @Body body: AudioActionRequest,
        @Path("engagement_id") engagementId: String,
        @Path("media_upgrade_request_id") requestId: String
    ): Single<Result<Void>>

    @PATCH("engagement_requests/{engagement_request_id}")
    @Headers(
        "Accept: application/vnd.salemove.v1+json",
        "Content-Type: application/json",
        "User-Agent: SaleMove Android SDK 4.0.2"
    )
    /**
     * The body is a free-form string map serialized as a flat JSON object, so its keys are not
     * checked at compile time.
     */
    fun updateEngagementRequest(
        @Header("Authorization") authorizationToken: BearerToken,
        @Path("engagement_request_id") requestId: String,
        @Body body: Map<String, String>
    ): Single<Result<Void>>

    @PATCH("engagements/{engagement_id}")
    @Headers(
        "Accept: application/vnd.salemove.v1+json",
        "Content-Type: application/json",
        "User-Agent: SaleMove Android SDK 4.0.2"
    )
    /**
     * A Void result carries no body, so callers can only check the response status.
     */
    fun endEngagement(
        @Header("Authorization") authorizationToken: BearerToken,
        @Path("engagement_id") engagementId: String,
        @Body endAction: EndActionBody
    ): Single<Result<Void>>

    @PATCH("engagement_requests/{engagement_id}")
    @Headers(
        "Accept: application/vnd.salemove.v1+json",
        "Content-Type: application/json",
        "User-Agent: SaleMove Android SDK 4.0.2"
    )
    /**
     * The path variable is named engagement_id but holds a request id, as in
     * acceptEngagementRequest.
     */
    fun declineEngagementRequest(
        @Header("Authorization") authorizationToken: BearerToken,
        @Path("engagement_id") engagementRequestId: String,
        @Body declineAction: DeclineRequest
    ): Single<Result<Void>>

    @GET("engagements/{engagement_id}/survey")
    @Headers(
        "Accept: application/vnd.salemove.v1+json",
        "Content-Type: application/json",
        "User-Agent: SaleMove Android SDK 4.0.2"
    )
    /**
     * The survey body is typed nullable, so callers must handle a null body even on success.
     */
    fun getSurvey(
        @Header("Authorization") authorizationToken: BearerToken,
        @Path("engagement_id") engagementId: String
    ): Single<Result<SurveyResponse?>>

    @POST("engagements/{engagement_id}/media_upgrades")
    @Headers(
        "Accept: application/vnd.salemove.v1+json",
        "Content-Type: application/json",
        "User-Agent: SaleMove Android SDK 4.0.2"
    )
    /**
     * The response body is typed Any, so callers get no typed model from it.
     */
    fun createMediaUpgrade(
        @Header("Authorization") authorizationToken: BearerToken,
        @Path("engagement_id") engagementId: String,
        @Body payload: MediaRequest
    ): Single<Result<Any>>

}
