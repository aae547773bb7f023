package com.zenrolix;

import io.reactivex.rxjava3.core.Completable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Retrofit;

public class LogsService {

    public final LogsApi api;

    public LogsService(EventMarker config, RetrofitFactory factory) {
        // Copies the shared Retrofit settings but uses the logger URL as base. The config must be
        // an EndpointConfig, or the cast throws.
        Retrofit retrofit = factory.retrofit.newBuilder()
                .baseUrl(((EndpointConfig) config).getLoggerUrl())
                .build();
        api = retrofit.create(LogsApi.class);
    }

    public final Completable sendLogs(JSONObject logs) {
        RequestBody requestBody =
                RequestBody.create(logs.toString(), MediaType.parse("application/json; charset=utf-8"));
        return api.postLogs(requestBody);
    }
}
