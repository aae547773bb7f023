/*
 * Declares the Retrofit endpoints for a conference: patching its call with an action request and
 * reading its device token. Both endpoints take the bearer token as the Authorization header.
 */
package com.zenrolix;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.Path;

public interface ConferenceApi {
    /**
     * Sends the action as a JSON body and expects no response body.
     */
    @Headers("Content-Type: application/json")
    @PATCH("conferences/{conference_id}/call")
    Call<Void> updateCall(@Header("Authorization") BearerToken authToken,
                          @Path("conference_id") String conferenceId,
                          @Body ActionRequest value);

    /**
     * Unlike updateCall, this endpoint also sends a versioned Accept header and a fixed
     * User-Agent.
     */
    @Headers({"Accept: application/vnd.salemove.v1+json", "Content-Type: application/json", "User-Agent: SaleMove Android SDK 4.0.2"})
    @GET("conferences/{conference_id}/device_token")
    Call<DeviceTokenRequest> getDeviceToken(@Header("Authorization") BearerToken authToken,
                                            @Path("conference_id") String conferenceId);
}
