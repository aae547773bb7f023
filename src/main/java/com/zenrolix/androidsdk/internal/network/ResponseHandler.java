/*
 * Turns Retrofit Result objects into RxJava Maybe, Single or Completable streams and converts
 * every failure into a GliaException. The public handleExpectingBody and handleIgnoringBody both
 * go through handle, which sorts transport errors, HTTP error responses and success bodies. HTTP
 * errors go to mapServerErrorToException, which tries each ExceptionFactory in errorMappers in
 * order. Factories added with addErrorMap(ExceptionFactory) go first, ahead of the built-in
 * factory that reads the status-code maps. An instance's maps and factory list are changed in
 * place by the addErrorMap methods and read by every later call on that same instance.
 */
package com.zenrolix.androidsdk.internal.network;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.zenrolix.androidsdk.GliaException;
import com.zenrolix.ExceptionFactory;
import com.zenrolix.GliaExceptionFactory;
import com.google.gson.JsonParseException;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;
import retrofit2.adapter.rxjava3.Result;

/**
 * The purpose of this class is to bring all response error handling to one place, which share the
 * same logic during different api use case calls.
 */

public class ResponseHandler {

    /**
     * Shared instance with only the built-in mappings; custom() returns a separate instance that
     * can be extended without touching this one.
     */
    public static final ResponseHandler DEFAULT = new ResponseHandler();

    private final @NotNull LinkedList<ExceptionFactory> errorMappers;
    private final @NotNull Map<Integer, GliaException.Cause> customHttpErrorMapper;
    private final Map<Integer, GliaException.Cause> defaultHttpErrorMapper;

    private ResponseHandler() {
        final HashMap<Integer, GliaException.Cause> defaultCauses = new HashMap<Integer, GliaException.Cause>();
        defaultHttpErrorMapper = defaultCauses;
        defaultCauses.put(401, GliaException.Cause.AUTHENTICATION_ERROR);
        defaultCauses.put(403, GliaException.Cause.FORBIDDEN);
        defaultCauses.put(422, GliaException.Cause.INVALID_INPUT);
        defaultCauses.put(498, GliaException.Cause.NETWORK_TIMEOUT);
        defaultCauses.put(499, GliaException.Cause.NETWORK_TIMEOUT);

        // Starts as a copy of the defaults, so addErrorMap(int, Cause) on an existing code such as
        // 403 replaces its default cause for this instance.
        customHttpErrorMapper = new HashMap<>(defaultCauses);
        errorMappers = new LinkedList<ExceptionFactory>( );
        // Built-in factory, kept last in the chain because later factories are inserted with
        // addFirst.
        errorMappers.add(new GliaExceptionFactory() {
            @Nullable
            @Override
            public GliaException.Cause toCause(int httpErrorCode) {
                // The custom map is checked before the defaults; a code in neither map gives null.
                GliaException.Cause cause = ResponseHandler.this.customHttpErrorMapper.get(httpErrorCode);
                if (cause == null) {
                    cause = ResponseHandler.this.defaultHttpErrorMapper.get(httpErrorCode);
                }

                return cause;
            }
        });
    }

    public static ResponseHandler custom() {
        return new ResponseHandler();
    }

    /**
     * Walks the factories in list order and returns the first non-null exception; if none produces
     * one, falls back to INTERNAL_ERROR.
     */
    private GliaException mapServerErrorToException(String originalMessage, int httpErrorCode) {
        Iterator<ExceptionFactory> it = this.errorMappers.iterator();

        GliaException mapped;
        do {
            if (!it.hasNext()) {
                String message = originalMessage;
                // The code is appended only when there is text and a non-zero code, e.g. "Not
                // found" with 404 becomes "Not found (code=404)", while an empty message or code 0
                // is left unchanged.
                if (!TextUtils.isEmpty(originalMessage) && httpErrorCode != 0) {
                    message = originalMessage + " (code=" + httpErrorCode + ")";
                }

                return new GliaException(message, GliaException.Cause.INTERNAL_ERROR);
            }

            ExceptionFactory errorMapper = it.next();
            mapped = errorMapper.createException(originalMessage, httpErrorCode);
        } while(mapped == null);

        return mapped;
    }

    private <T> Maybe<T> handle(Result<T> requestResult) {
        if (requestResult.isError()) {
            Throwable error = requestResult.error();
            // A body that could not be parsed is reported as an internal error, not a network
            // problem.
            if (error instanceof JsonParseException) {
                return Maybe.error(new GliaException(error.getMessage(), GliaException.Cause.INTERNAL_ERROR));
            } else {
                // Any other transport failure, IOException included, is reported as
                // NETWORK_TIMEOUT.
                return error instanceof IOException ? Maybe.error(new GliaException(error.getMessage(), GliaException.Cause.NETWORK_TIMEOUT)) : Maybe.error(new GliaException(error.getMessage(), GliaException.Cause.NETWORK_TIMEOUT));
            }
        } else {
            Response<T> response = requestResult.response();
            if (!response.isSuccessful()) {
                String errorBody = null;
                if (response.errorBody() != null) {
                    try {
                        // Reading the body can throw; errorBody then stays null and the status
                        // message is used instead.
                        errorBody = response.errorBody().string();
                    } catch (Throwable ignored) {
                        // falls back to the HTTP status message below
                    }
                }

                String message;
                if (errorBody != null) {
                    message = errorBody;
                    // Only a non-empty body is used as the message; an empty body falls through to
                    // the HTTP status message.
                    if (!errorBody.isEmpty()) {
                        return Maybe.error(this.mapServerErrorToException(message, response.code()));
                    }
                }

                message = response.message();
                return Maybe.error(this.mapServerErrorToException(message, response.code()));
            } else {
                T body = response.body();
                // A successful response without a body becomes an empty Maybe, which each public
                // method handles in its own way.
                return body == null ? Maybe.empty() : Maybe.just(body);
            }
        }
    }

    public ResponseHandler addErrorMap(int httpErrorCode, GliaException.Cause errorCause) {
        this.customHttpErrorMapper.put(httpErrorCode, errorCause);
        return this;
    }

    /**
     * The new factory is placed at the front, so the most recently added factory is asked first.
     */
    public ResponseHandler addErrorMap(ExceptionFactory errorMap) {
        this.errorMappers.addFirst(errorMap);
        return this;
    }

    public <T> Single<T> handleExpectingBody(Result<T> requestResult) {
        // An empty result here means a null success body, which is turned into an INTERNAL_ERROR.
        return this.handle(requestResult).switchIfEmpty(new Single<T>() {
            @Override
            protected void subscribeActual(@NotNull SingleObserver<? super T> observer) {
                observer.onError(new GliaException("Response body can't be `null`", GliaException.Cause.INTERNAL_ERROR));
            }
        });
    }

    public Completable handleIgnoringBody(Result<?> requestResult) {
        // Success with or without a body completes; only errors are passed on.
        return this.handle(requestResult).ignoreElement();
    }
}
