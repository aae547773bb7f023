/*
 * Bridges a Retrofit device-token request into a single emitter. A successful response with a body
 * emits the body's device token, and every other outcome emits an error carrying a reason.
 */
package com.zenrolix;

import com.google.gson.JsonParseException;

import io.reactivex.rxjava3.core.SingleEmitter;

import java.io.EOFException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResponseCallbackEmitter implements Callback {
    public final SingleEmitter emitter;

    public ResponseCallbackEmitter(DeviceTokenService tokenService, SingleEmitter emitter) {
        this.emitter = emitter;
    }

    public final void onResponse(Call call, Response response) {
        if (!response.isSuccessful()) {
            int status = response.code();
            // Status codes 400 to 499, such as 404, map to INVALID_INPUT; any other unsuccessful
            // code, such as 503, maps to INTERNAL_ERROR.
            if (status >= 400 && status < 500 ){
                emitter.onError(new MedraException(response.message(),MedraException.MedraExceptionReason.INVALID_INPUT));
            }else {
                emitter.onError(new MedraException(response.message(),MedraException.MedraExceptionReason.INTERNAL_ERROR));
            }
        }else {
            // A successful response with no body is reported as an internal error.
            if (response.body() != null) {
                DeviceTokenRequest result = (DeviceTokenRequest) response.body();
                emitter.onSuccess(result.getDeviceToken());
            } else {
                emitter.onError(new MedraException(response.message(),MedraException.MedraExceptionReason.INTERNAL_ERROR));
            }
        }
    }

    public final void onFailure(Call call, Throwable throwable) {
        // Truncated input or unparsable JSON counts as an internal error; every other failure,
        // such as a socket error, is reported as NETWORK_TIMEOUT.
        if (throwable instanceof EOFException || throwable instanceof JsonParseException) {
            emitter.onError(new MedraException(throwable.getMessage(),MedraException.MedraExceptionReason.INTERNAL_ERROR));
        }else {
            emitter.onError(new MedraException(throwable.getMessage(),MedraException.MedraExceptionReason.NETWORK_TIMEOUT));
        }
    }

}
