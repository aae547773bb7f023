/*
 * Rx step that sorts one file upload Result into a Retry, Fail or Succeed outcome, each wrapped in
 * an already completed Single. IOException transport errors and server error codes give Retry with
 * the stored count. Other transport errors, empty bodies and the remaining HTTP failures give Fail
 * with a GliaException. A successful response with a body gives Succeed.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.GliaException;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;

import java.io.IOException;
import java.net.HttpURLConnection;

import retrofit2.Response;
import retrofit2.adapter.rxjava3.Result;

public final class ResultToResponseMapper implements Function {
    public final FileUploader repository;
    public final int retryCount;

    public ResultToResponseMapper(FileUploader repository, int count) {
        this.repository = repository;
        this.retryCount = count;
    }

    @Override
    public final Object apply(Object o) {
        Result result = (Result) o;
        if (result.isError()) {
            Throwable t = result.error();
            // Network failures are retried.
            if (t instanceof IOException) {
                FileUploader.UploadResult.Retry retry = new FileUploader.UploadResult.Retry(retryCount);
                return Single.just(retry);
            }
            // Any other transport error is reported as NETWORK_TIMEOUT and keeps the error's
            // message, which may be null.
            String message = (t != null ? t.getMessage() : null);
            FileUploader.UploadResult.Fail fail = new FileUploader.UploadResult.Fail(
                    new GliaException(message, GliaException.Cause.NETWORK_TIMEOUT));
            return Single.just(fail);
        }
        Response response = result.response();
        // A successful status with no body is still a Fail, with INTERNAL_ERROR as its cause.
        if (response != null && response.isSuccessful()) {
            UploadFileResponse body = (UploadFileResponse) response.body();
            if (body == null) {
                FileUploader.UploadResult.Fail fail = new FileUploader.UploadResult.Fail(
                        new GliaException("Response body can't be `null`", GliaException.Cause.INTERNAL_ERROR));
                return Single.just(fail);
            }
            return Single.just(new FileUploader.UploadResult.Succeed(body));
        }
        // A missing response maps to code 0, which is checked against SERVER_ERROR_RANGE like any
        // other code. For example, if 503 lies in that range, a 503 response gives Retry with
        // retryCount passed through unchanged.
        int i = (response != null ? response.code() : 0);
        if (ScanResultErrors.SERVER_ERROR_RANGE.contains(i)) {
            FileUploader.UploadResult.Retry retry = new FileUploader.UploadResult.Retry(retryCount);
            return Single.just(retry);
        }
        // A fresh converter is built with 403 mapped to FILE_UPLOAD_FORBIDDEN, so a forbidden
        // upload fails with that cause.
        ResultConverter mapper = new ResultConverter()
                .putCause(HttpURLConnection.HTTP_FORBIDDEN, GliaException.Cause.FILE_UPLOAD_FORBIDDEN);
        GliaException e;
        try {
            // The converter is run only for its error. If the Single unexpectedly succeeds, the
            // outcome is a Fail with INTERNAL_ERROR. blockingGet wraps checked exceptions in a
            // RuntimeException, which is why the cause is unwrapped below.
            mapper.toSingle(result).blockingGet();
            e = new GliaException("Unexpected success", GliaException.Cause.INTERNAL_ERROR);
        } catch (GliaException me) {
            e = me;
        } catch (Throwable t) {
            // A throwable with no GliaException cause becomes an INTERNAL_ERROR GliaException that
            // keeps its message.
            Throwable cause = t.getCause();
            GliaException result2;
            if (cause instanceof GliaException) {
                result2 = (GliaException) cause;
            } else {
                result2 = null;
            }
            if (result2 == null) {
                result2 = new GliaException(t.getMessage(), GliaException.Cause.INTERNAL_ERROR);
            }
            e = result2;
        }
        FileUploader.UploadResult.Fail fail2 = new FileUploader.UploadResult.Fail(e);
        return Single.just(fail2);
    }
}
