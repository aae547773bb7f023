/*
 * Maps a BearerToken emitted upstream to the repository API's uploadFile call, passing the request
 * body and file part captured at construction. Whatever uploadFile returns goes downstream
 * unchanged, so the call is made only once a token arrives.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class MultipartUploadMapper implements Function {
    public final MessageRepository repository;
    public final RequestBody body;
    public final MultipartBody.Part part;

    public MultipartUploadMapper(MessageRepository messageRepository, RequestBody body, MultipartBody.Part part) {
        this.repository = messageRepository;
        this.body = body;
        this.part = part;
    }

    @Override
    public final Object apply(Object obj) {
        BearerToken token = (BearerToken) obj;
        token.getClass();
        MessagingApi endpoint = this.repository.api;
        return endpoint.uploadFile(token, this.body, this.part);
    }
}
