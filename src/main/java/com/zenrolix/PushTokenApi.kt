package com.zenrolix

import io.reactivex.rxjava3.core.Single
import retrofit2.adapter.rxjava3.Result
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Responses arrive wrapped in Result, so network and HTTP errors do not fail the Single. The POST
 * path is relative to the base URL, while the DELETE path starts at the host root.
 */
internal interface PushTokenApi {

    /**
     * Registers a push token with the backend.
     *
     * @param authorization The authorization header with token.
     * @param pushSubscriptionBody The POST body that aligns with [PushSubscriptionBody]
     */
    @POST("api/v2/subscriptions/push-tokens")
    fun registerPushToken(
        @Header("Authorization") authorization: String,
        @Body pushSubscriptionBody: PushSubscriptionBody
    ): Single<Result<Unit>>

    /**
     * Deregisters a push token from the backend.
     *
     * @param authorization The Authorization header with the token.
     * @param appId The app installation ID unique to the push token.
     * @return An empty successful response.
     */
    @DELETE("/api/v2/subscriptions/push-tokens/{app_installation_id}")
    fun deregisterPushToken(
        @Header("Authorization") authorization: String,
        @Path("app_installation_id") appId: String
    ): Single<Result<Unit>>
}
