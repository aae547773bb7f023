/*
 * Retrofit callback that clears the device-token service's in-flight call reference once a request
 * finishes, whether it got a response or failed outright.
 */
package com.zenrolix;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClearingCallback implements Callback {
    public final DeviceTokenService challengeService;

    public ClearingCallback(DeviceTokenService challengeService, Boolean failed){
        this.challengeService=challengeService;
    }

    public final void onResponse(Call call, Response response) {
        if (!response.isSuccessful()) {
           new Throwable(response.message());
        }
        // Reached for success and error statuses alike, so the reference is cleared whatever the
        // status code.
        challengeService.call = null;
    }

    public final void onFailure(Call call, Throwable t) {
        challengeService.call = null;
    }
}
