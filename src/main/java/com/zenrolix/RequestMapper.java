/*
 * Each emitted JSON object triggers a fresh service.connect call with the request and config
 * captured at construction, so every emission yields a new Streams observable built from the same
 * inputs.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Ignores the emitted JSON and connects the service with the stored request and config.
 */
public final class RequestMapper implements Function<JSONObject, Observable<Streams>> {
    public final CommunicationController service;
    public final OfferRequestMessage request;
    public final GainFactory config;

    public RequestMapper(@NotNull CommunicationController service,
                         @NotNull OfferRequestMessage request,
                         @NotNull GainFactory config) {
        this.service = service;
        this.request = request;
        this.config = config;
    }

    @Override
    public Observable<Streams> apply(JSONObject ignored) {
        // No per-emission data reaches connect; two emissions produce two separate connect calls
        // with identical arguments.
        return service.connect(this.request, this.config);
    }
}
