/*
 * Retrofit declaration of the REST endpoints for auth tickets, interaction entries, participants,
 * service requests, participant actions, room entries and receipts. Each call returns a Single of
 * Retrofit's Result, so HTTP and network failures arrive as values rather than stream errors. The
 * caller supplies the Authorization header on every call. All endpoints except getParticipants
 * share the same fixed Accept, Content-Type and User-Agent headers.
 */
package com.zenrolix

import io.reactivex.rxjava3.core.Single
import retrofit2.adapter.rxjava3.Result
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

internal interface SalemoveApi {

    @Headers(
        "Accept: application/vnd.salemove.v1+json",
        "Content-Type: application/json",
        "User-Agent: SaleMove Android SDK 4.0.2"
    )
    @POST("/api/v2/connections/web-chats/auth-tickets")
    fun createAuthTicket(
        @Header("Authorization") authorizationToken: BearerToken?
    ): Single<Result<WebSocketResponse>>

    @Headers(
        "Accept: application/vnd.salemove.v1+json",
        "Content-Type: application/json",
        "User-Agent: SaleMove Android SDK 4.0.2"
    )
    /**
     * The page token goes out as query p. When it is null, Retrofit drops that parameter from the
     * URL.
     */
    @GET("/api/v2/interactions/{interaction_id}/entries")
    fun getInteractionEntries(
        @Header("Authorization") authorizationToken: BearerToken,
        @Path("interaction_id") interactionId: String,
        @Query("maxpagesize") maxPageSize: Int,
        @Query("order") order: SortOrder,
        @Query("p") pageToken: String?
    ): Single<Result<EntriesPage>>

    /**
     * Unlike the other endpoints, this one declares no fixed headers. It sends the account id as a
     * Glia-Account-Id header and passes the requested fields as a query string.
     */
    @GET("/api/v2/interactions/participants")
    fun getParticipants(
        @Header("Authorization") authorizationToken: BearerToken,
        @Header("Glia-Account-Id") accountId: String,
        @Query("maxpagesize") maxPageSize: Int,
        @Query("order") order: ListOrder,
        @Query("fields") fields: String,
    ): Single<Result<ParticipantsPage>>

    @Headers(
        "Accept: application/vnd.salemove.v1+json",
        "Content-Type: application/json",
        "User-Agent: SaleMove Android SDK 4.0.2"
    )
    @POST("/api/v0/service-requests")
    fun createServiceRequest(
        @Header("Authorization") authorizationToken: BearerToken,
        @Body body: ServiceRequestPayload
    ): Single<Result<CreatedResource>>

    @Headers(
        "Accept: application/vnd.salemove.v1+json",
        "Content-Type: application/json",
        "User-Agent: SaleMove Android SDK 4.0.2"
    )
    @POST("/api/v0/interactions/{interaction_id}/participants/{participant_id}/actions")
    fun sendParticipantAction(
        @Header("Authorization") authorizationToken: BearerToken,
        @Path("interaction_id") interactionId: String,
        @Path("participant_id") participantId: String,
        @Body body: ParticipantActionPayload
    ): Single<Result<CreatedResource>>

    @Headers(
        "Accept: application/vnd.salemove.v1+json",
        "Content-Type: application/json",
        "User-Agent: SaleMove Android SDK 4.0.2"
    )
    /**
     * The caller supplies the Idempotency-Key on each send, since nothing here generates it. The
     * response is typed Any, so callers get no structured payload back.
     */
    @POST("/api/v2/interactions/{interaction_id}/rooms/{room_id}/entries")
    fun sendRoomEntry(
        @Header("Authorization") authorizationToken: BearerToken,
        @Path("interaction_id") interactionId: String,
        @Path("room_id") roomId: String,
        @Header("Idempotency-Key") idempotencyKey: String,
        @Body body: SendEntryPayload
    ): Single<Result<Any>>

    @Headers(
        "Accept: application/vnd.salemove.v1+json",
        "Content-Type: application/json",
        "User-Agent: SaleMove Android SDK 4.0.2"

    )
    /**
     * Result<Void> means success carries no body, so callers can only look at the status.
     */
    @POST("/api/v2/interactions/{interaction_id}/rooms/{room_id}/entries/{entry_id}/receipts")
    fun sendReceipt(
        @Header("Authorization") authorizationToken: BearerToken,
        @Path("interaction_id") interactionId: String,
        @Path("room_id") roomId: String,
        @Path("entry_id") entryId: String,
        @Body body: EntryReceivedAckRequest
    ): Single<Result<Void>>
}
