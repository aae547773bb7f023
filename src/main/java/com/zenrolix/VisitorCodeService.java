/*
 * Retrofit interface that fetches a visitor code. It sends a GET to
 * sites/{site_id}/visitor_code/{VISITOR_ID} with the bearer token as the Authorization header,
 * plus fixed Accept, Content-Type and User-Agent headers. Wrapping the reply in Result delivers
 * HTTP and network failures as values instead of stream errors.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.omnibrowse.VisitorCode;

import io.reactivex.rxjava3.core.Single;

import retrofit2.adapter.rxjava3.Result;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface VisitorCodeService {

    @GET("sites/{site_id}/visitor_code/{VISITOR_ID}")
    @Headers({"Accept: application/vnd.salemove.v1+json",
            "Content-Type: application/json",
            "User-Agent: SaleMove Android SDK 4.0.2"})
    Single<Result<VisitorCode>> getVisitorCode(@Header("Authorization") BearerToken authorization,
                                               @Path("site_id") String siteId,
                                               @Path("VISITOR_ID") String visitorId);

}
