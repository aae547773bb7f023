package com.zenrolix;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;

import retrofit2.Call;

/**
 * Provides data access for the device token request.
 */
public class DeviceTokenService {

    public final ConferenceApi api;

    public Call call;

    public DeviceTokenService(String url) {
        // Derives a client from the shared Retrofit instance with its own base URL, so the shared
        // instance's other settings carry over.
        api = RetrofitProvider.retrofit
                .newBuilder()
                .baseUrl(url)
                .build()
                .create(ConferenceApi.class);
    }

    /**
     * Fetches the device token
     *
     * @param bearer         the bearer token to authenticate
     * @param conferenceUuid the conference uuid
     * @return a single capable of emitting the device token data
     */
    public final Single fetchDeviceToken(BearerToken bearer,
                                             String conferenceUuid) {

        // Deferred: nothing is sent until subscription, and each subscription enqueues a new
        // request.
        return Single.create(emitter -> enqueueDeviceToken(bearer, conferenceUuid, emitter));
    }

    public final void enqueueDeviceToken(BearerToken bearer,
                                    String conferenceUuid,
                                    SingleEmitter emitter) {
        // Asynchronous; the callback completes the Single.
        api.getDeviceToken(bearer, conferenceUuid).enqueue(new ResponseCallbackEmitter(this, emitter));
    }
}
