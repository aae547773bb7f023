/*
 * Error-resume function for scan result Singles. A TimeoutException becomes a GliaException with
 * cause NETWORK_TIMEOUT and the message Scan timeout. Every other error passes through unchanged.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.GliaException;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.functions.Function;

import java.util.concurrent.TimeoutException;

public final class ScanTimeoutMapper implements Function<Throwable, SingleSource<ScanResultResponse>> {

    public static final ScanTimeoutMapper instance = new ScanTimeoutMapper();

    @Override
    public SingleSource<ScanResultResponse> apply(Throwable error) {
        if (error instanceof TimeoutException) {
            return Single.error(new GliaException(
                "Scan timeout", GliaException.Cause.NETWORK_TIMEOUT
            ));
        } else {
            return Single.error(error);
        }
    }
}
