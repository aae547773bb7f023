/*
 * Maps each UploadResources emission to the uploader's upload call, supplying the two keys and the
 * content source captured at construction, so a resource-producing stream can continue straight
 * into the upload.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

public final class SessionRequestFunction implements Function {
    public final FileUploader repository;
    public final String primaryKey;
    public final String secondaryKey;
    public final ContentSource factory;

    public SessionRequestFunction(FileUploader repository, String primaryKey, String secondaryKey, ContentSource factory) {
        this.repository = repository;
        this.primaryKey = primaryKey;
        this.secondaryKey = secondaryKey;
        this.factory = factory;
    }

    @Override
    public final Object apply(Object uploadResources) {
        FileUploader.UploadResources resources = (FileUploader.UploadResources) uploadResources;
        FileUploader uploader = this.repository;
        String primaryKey = this.primaryKey;
        String secondaryKey = this.secondaryKey;
        ContentSource source = this.factory;
        // The fields are copied before this null check; a null emission still throws
        // NullPointerException before upload is called.
        resources.getClass();
        return uploader.upload(primaryKey, secondaryKey, source, resources);
    }
}
