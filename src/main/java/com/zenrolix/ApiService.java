/*
 * Retrofit endpoint definitions for the backend REST API: tokens, sites and visitors, queues and
 * queue tickets, file download, survey answers and mobile translations. Retrofit generates the
 * implementation, resolving relative paths against its base URL and filling path segments, queries
 * and headers from the annotated parameters. Every call returns a Single of Result, so HTTP error
 * statuses and network failures arrive as a Result to inspect rather than as a stream error.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.core.Single;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.adapter.rxjava3.Result;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * Marked deprecated; posts ApiCredentials to sites/tokens for a TokenResponse and sends no
     * Authorization header.
     */
    @Deprecated
    @Headers({
        "Accept: application/vnd.salemove.v1+json",
        "Content-Type: application/json",
        "User-Agent: SaleMove Android SDK 4.0.2"
    })
    @POST("sites/tokens")
    Single<Result<TokenResponse>> createSiteToken(@Body ApiCredentials credentials);

    /**
     * Same exchange as createSiteToken but against operator_authentication/tokens; it also needs
     * no bearer token.
     */
    @Headers({
        "Accept: application/vnd.salemove.v1+json",
        "Content-Type: application/json",
        "User-Agent: SaleMove Android SDK 4.0.2"
    })
    @POST("operator_authentication/tokens")
    Single<Result<TokenResponse>> createOperatorToken(@Body ApiCredentials credentials);

    /**
     * siteId fills the {site_id} segment, so "abc" requests GET sites/abc, and bearerToken becomes
     * the Authorization header.
     */
    @Headers({
        "Accept: application/vnd.salemove.v1+json",
        "Content-Type: application/json",
        "User-Agent: SaleMove Android SDK 4.0.2"
    })
    @GET("sites/{site_id}")
    Single<Result<SiteSettings>> getSite(
        @Header("Authorization") BearerToken bearerToken,
        @Path("site_id") String siteId
    );

    /**
     * Reads the same visitor URL that updateVisitor patches.
     */
    @Headers({
        "Accept: application/vnd.salemove.v1+json",
        "Content-Type: application/json",
        "User-Agent: SaleMove Android SDK 4.0.2"
    })
    @GET("sites/{site_id}/visitors/{visitor_id}")
    Single<Result<VisitorInfoImpl>> getVisitor(
        @Header("Authorization") BearerToken bearerToken,
        @Path("site_id") String siteId,
        @Path("visitor_id") String visitorId
    );

    /**
     * Updates visitor information
     *
     * @param bearerToken  the authz bearerToken
     * @param siteId       the site id
     * @param visitorId    the visitor id
     * @param request      the request containing the visitor details
     * @return the api response from update visitor
     */
    @Headers({
        "Accept: application/vnd.salemove.v1+json",
        "Content-Type: application/json",
        "User-Agent: SaleMove Android SDK 4.0.2"
    })
    @PATCH("sites/{site_id}/visitors/{visitor_id}")
    Single<Result<Void>> updateVisitor(
        @Header("Authorization") BearerToken bearerToken,
        @Path("site_id") String siteId,
        @Path("visitor_id") String visitorId,
        @Body VisitorInfoUpdate request
    );

    /**
     * Create visitor with Bearer Auth and a Request Payload.
     *
     * @param bearerToken the Bearer Token used for authentication
     * @param request the request payload
     * @return the api response from create visitor
     */
    @Headers({
        "Accept: application/vnd.salemove.v1+json",
        "Content-Type: application/json",
        "User-Agent: SaleMove Android SDK 4.0.2"
    })
    @POST("visitors")
    Single<Result<VisitorInternal>> createVisitor(@Header("Authorization") BearerToken bearerToken, @Body CreateVisitorRequest request);

    /**
     * Create visitor token with a request payload
     *
     * @param visitorId the visitor_id for which to generate the token
     * @param authPayload the request payload
     * @return the api response from create visitor token
     */
    @Headers({
            "Accept: application/vnd.salemove.v1+json",
            "Content-Type: application/json",
            "User-Agent: SaleMove Android SDK 4.0.2"
    })
    @POST("visitors/{visitor_id}/token")
    Single<Result<VisitorInternal>> createVisitorToken(@Path("visitor_id") String visitorId, @Body VisitorAuthPayload authPayload);

    /**
     * The array-style key site_ids[] carries a single site, so "s1" yields queues?site_ids[]=s1
     * with the brackets URL-encoded; no versioned Accept header is sent here.
     */
    @Headers({
        "Content-Type: application/json",
        "User-Agent: SaleMove Android SDK 4.0.2"
    })
    @GET("queues")
    Single<Result<QueuesResponse>> getQueues(
        @Header("Authorization") BearerToken bearerToken,
        @Query("site_ids[]") String siteId
    );

    /**
     * With Void the response body is discarded, and only the status held in the Result tells
     * whether the ticket was created.
     */
    @Headers({
        "Content-Type: application/json",
        "User-Agent: SaleMove Android SDK 4.0.2"
    })
    @POST("queue_tickets")
    Single<Result<Void>> createQueueTicket(
        @Header("Authorization") BearerToken bearerToken,
        @Body QueueTicketRequest queueTicketRequest
    );

    /**
     * There is no request body, so only the User-Agent header is fixed.
     */
    @Headers("User-Agent: SaleMove Android SDK 4.0.2")
    @DELETE("queue_tickets/{queued_ticket_id}")
    Single<Result<Void>> deleteQueueTicket(
        @Header("Authorization") BearerToken bearerToken,
        @Path("queued_ticket_id") String queuedTicketId
    );

    /**
     * Url takes an absolute address at call time in place of the base URL, and Streaming stops
     * Retrofit from buffering the whole body, so the caller reads the ResponseBody as a stream and
     * must close it.
     */
    @GET
    @Streaming
    Single<Result<ResponseBody>> downloadFile(
            @Url String url,
            @Header("Authorization") BearerToken bearerToken
    );

    /**
     * Token and survey id are marked NonNull; the answers go as the JSON body and the reply body
     * is dropped as Void.
     */
    @Headers({
            "Accept: application/vnd.salemove.v1+json",
            "Content-Type: application/json",
            "User-Agent: SaleMove Android SDK 4.0.2"
    })
    @POST("surveys/{survey_id}/answers")
    Single<Result<Void>> submitSurveyAnswers(@Header("Authorization") @NonNull BearerToken bearerToken, @Path("survey_id") @NonNull String surveyId,
                                          @Body SurveyAnswersRequest surveyAnswersRequest);
    /**
     * Sends no Authorization header; the caller's timestamp goes out as If-Modified-Since, so an
     * unchanged translation set can come back as a 304, held in the Result without a map.
     */
    @Headers({
            "Accept: application/vnd.salemove.v1+json",
            "Content-Type: application/json",
            "User-Agent: SaleMove Android SDK 4.0.2"
    })
    @GET("visitor_app/sites/{site_id}/locales/{locale}/mobile")
    Single<Result<HashMap<String, String>>> getMobileTranslations(
            @Header("If-Modified-Since") @NonNull String ifModifiedSinceTimestamp, @Path("site_id") @NonNull String siteId,
            @Path("locale") @NonNull String locale);
}
