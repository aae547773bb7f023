/*
 * Sends queue requests through an ApiService created from the endpoint configuration and turns
 * each Retrofit Result into a Single or Completable. Each call builds its own ResultConverter, so
 * the addFirst calls never grow a shared mapper list. enqueue prepares the push webhooks and the
 * one-way flag first, then waits for the token store's ready check before createEnqueueSource
 * posts the ticket. The responses of both enqueue and leaveQueue pass through handleQueueResult.
 */
package com.zenrolix;

import android.net.Uri;

import com.zenrolix.androidsdk.Engagement;
import com.zenrolix.androidsdk.GliaException;
import com.zenrolix.androidsdk.comms.EngagementOptions;
import com.zenrolix.androidsdk.comms.MediaDirection;
import com.google.gson.Gson;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Single;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.rx3.RxSingleKt;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava3.Result;

/**
 * Wraps the queue endpoints. Every failed response goes through a ResultConverter with the queue
 * mapper placed first, so a 422 gets a queue-specific cause before the general mapping applies.
 */
public class QueueApi {
    /**
     * Cast to EndpointConfig wherever a site id is needed, and also used to create the Retrofit
     * client.
     */
    public final EventMarker apiConfig;
    public final ApiService api;
    /**
     * Passed to ReadyCheckLambda in enqueue; its result is the VisitorCapabilities sent with the
     * ticket.
     */
    public final ServiceHolder tokenStore;

    public QueueApi(EventMarker apiConfig, RetrofitFactory retrofitFactory, ServiceHolder tokenStore) {
        this.apiConfig = apiConfig;
        // The service is created once per QueueApi, from the configuration given here.
        this.api = retrofitFactory.createForConfig(apiConfig).create(ApiService.class);
        this.tokenStore = tokenStore;
    }

    // Maps a 422 response to a queue specific cause, other codes are left to the default mapping
    public static GliaException mapQueueError(String responseContent, int statusCode) {
        if (statusCode == 422) {
            String detailMessage = null;
            // A null body or a body without a details string leaves detailMessage null, which
            // falls through to INVALID_INPUT; a parse failure is only logged.
            try {
                if (responseContent != null) {
                    JSONObject errorJson = new JSONObject(responseContent);
                    detailMessage = errorJson.getString("details");
                }
            } catch (JSONException e) {
                Logger.INSTANCE.e("Glia:QueueApi", "#getErrorMapper:detailMessage is missing", e);
            }
            // Matching is exact and case-sensitive: details "Queue is closed" gives QUEUE_CLOSED,
            // but "queue is closed" gives INVALID_INPUT.
            if("Queue is closed".equals(detailMessage)) {
                return new GliaException(responseContent, GliaException.Cause.QUEUE_CLOSED);
            }
            if("Queue is full".equals(detailMessage)) {
                return new GliaException(responseContent, GliaException.Cause.QUEUE_FULL);
            }
            return new GliaException(responseContent, GliaException.Cause.INVALID_INPUT);
        }

        return null;
    }

    /**
     * Exposes mapQueueError as an ExceptionFactory, so it can be placed in a ResultConverter's
     * mapper list.
     */
    public static ExceptionFactory errorMapper() {
        return QueueApi::mapQueueError;
    }

    public final Single fetchQueueState(VisitorInternal visitorInternal) {
        // Built fresh for each call, so adding the queue mapper here never affects another
        // request.
        ResultConverter errorMapper = new ResultConverter();
        errorMapper.mappers.addFirst(errorMapper());
        // Nothing is sent until subscription; toSingle turns the Result into the body that the
        // next map casts to QueuesResponse.
        return api.getQueues(visitorInternal.getAccessTokenData(),
                ((EndpointConfig) apiConfig).getCoreConfiguration().getSiteId())
            .flatMap(result -> errorMapper.toSingle((Result) result))
            .map(response -> ((QueuesResponse) response).getQueues());
    }

    public final Completable enqueue(VisitorInternal visitorInternal,
                        String contextAssetId,
                        String[] queueIds,
                        Engagement.MediaType mediaType,
                        EngagementOptions engagementOptions,
                        String deviceToken,
                        Collection events,
                        PushNotificationRequestBuilder pushRequest,
                        DeviceInfo deviceInfo,
                        boolean replaceExisting) {
        // The one-way flag is sent only when a media direction is set and is not NONE. ONE_WAY
        // gives OneWayRequest(true) and any other direction gives false, while null options or
        // NONE send null.
        OneWayRequest oneWayRequest = Optional.ofNullable(engagementOptions)
                .filter(options -> options.mediaDirection != null &&
                        options.mediaDirection != MediaDirection.NONE)
                .map(options -> new OneWayRequest(options.mediaDirection == MediaDirection.ONE_WAY))
                .orElse(null);
        // The builder is mutated in place, so the caller's instance keeps this visitor's token,
        // device token and events afterwards.
        pushRequest.credentials = visitorInternal.getAccessTokenData();
        pushRequest.deviceToken = deviceToken;
        pushRequest.events = events;
        // Webhooks are built eagerly when enqueue is called, before the ready check runs.
        List webhooks = pushRequest.buildRequests(new Uri.Builder(), new Gson());
        // rxSingle runs the ReadyCheckLambda suspend call on the unconfined dispatcher. The ticket
        // is created only after it succeeds, and a failure there ends the Completable without any
        // ticket request.
        return RxSingleKt.rxSingle(Dispatchers.getUnconfined(), (scope, continuation) -> new ReadyCheckLambda(tokenStore).invoke(continuation))
                .flatMapCompletable((result) ->
                        createEnqueueSource(mediaType, queueIds, oneWayRequest, webhooks, contextAssetId,
                        deviceInfo, replaceExisting, visitorInternal, (VisitorCapabilities) result));
    }

    public final Completable leaveQueue(VisitorInternal visitorInternal, String ticketId) {
        BearerToken accessToken = visitorInternal.getAccessTokenData();
        // Deletes the ticket by id, and the response goes through the same 409 and 422 mapping as
        // ticket creation.
        return api.deleteQueueTicket(accessToken, ticketId)
                .flatMapCompletable(result -> handleQueueResult((Result) result));
    }

    public final Completable handleQueueResult(Result result) {
        // 409 maps to ALREADY_QUEUED, and after addFirst the queue mapper is tried first, so a 422
        // is classified by the details text.
        ResultConverter errorMapper = new ResultConverter()
            .putCause(409, GliaException.Cause.ALREADY_QUEUED);
        errorMapper.mappers.addFirst(QueueApi.errorMapper());
        return errorMapper.toCompletable(result);
    }

    public final CompletableSource createEnqueueSource(Engagement.MediaType mediaType, String[] queueIds,
                                                  OneWayRequest oneWayRequest, List webhooks,
                                                  String contextAssetId, DeviceInfo deviceInfo,
                                                  boolean replaceExisting,
                                                  VisitorInternal visitorInternal,
                                                  VisitorCapabilities result) {
        // Arrays.asList wraps the caller's array as a fixed-size view rather than copying it.
        QueueTicketRequest request =
            new QueueTicketRequest(
                ((EndpointConfig) apiConfig).getCoreConfiguration().getSiteId(),
                mediaType,
                Arrays.asList(queueIds),
                oneWayRequest,
                webhooks,
                contextAssetId,
                deviceInfo,
                replaceExisting,
                result);
        // Posted with the visitor's own token; the response is mapped by handleQueueResult.
        return api.createQueueTicket(visitorInternal.getAccessTokenData(), request)
            .flatMapCompletable(response -> handleQueueResult((Result) response));
    }
}
