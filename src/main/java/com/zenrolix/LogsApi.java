/*
 * Retrofit interface with one call that posts a body to the "logs" path relative to the base URL.
 * It sends JSON content with a versioned Accept header.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.Completable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface LogsApi {

    @Headers({
            "Content-Type: application/json",
            "Accept: application/vnd.salemove.v1+json"
    })
    @POST("logs")
    Completable postLogs(@Body RequestBody requestBody);
}
