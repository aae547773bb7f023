package com.zenrolix;

import io.reactivex.rxjava3.core.Single;

import retrofit2.adapter.rxjava3.Result;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;

/**
 * Retrofit interface that fetches one operator by id, sending fixed Accept and User-Agent headers.
 */
public interface OperatorApi {

    /**
     * The id fills the {operator_id} path segment. Because the response is wrapped in Result, HTTP
     * and network failures arrive as a Result value rather than as an error of the Single.
     */
    @Headers({
            "Accept: application/vnd.salemove.v1+json",
            "User-Agent: SaleMove Android SDK 4.0.2"
    })
    @GET("operators/{operator_id}")
    Single<Result<OperatorImpl>> fetchOperator(
            @Path("operator_id") String operatorId,
            @Header("Authorization") BearerToken bearerToken);
}
