/*
 * For each BearerToken received, calls uploadFile on the controller's EngagementApi with the
 * token, the stored name and the file part, and returns that call's result. The API is fetched at
 * apply time, not at construction.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import okhttp3.MultipartBody;

public final class StringMultipartUploadMapper implements Function {
    public final EngagementController service;
    public final String name;
    public final MultipartBody.Part part;

    public StringMultipartUploadMapper(EngagementController controller, String name, MultipartBody.Part part) {
        this.service = controller;
        this.name = name;
        this.part = part;
    }

    @Override
    public final Object apply(Object obj) {
        BearerToken bearerToken = (BearerToken) obj;
        bearerToken.getClass();
        EngagementApi endpoint = this.service.getApi();
        return endpoint.uploadFile(bearerToken, this.name, this.part);
    }
}
