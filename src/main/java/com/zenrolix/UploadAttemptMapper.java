/*
 * Mapper that runs FileUploader.uploadAttempt once for each emitted visitor, always with the
 * BuiltBody fixed at construction, and returns whatever uploadAttempt returns.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

public final class UploadAttemptMapper implements Function {
    public final FileUploader service;
    public final FileUploader.BuiltBody key;

    public UploadAttemptMapper(FileUploader fileUploader, FileUploader.BuiltBody builtBody) {
        this.service = fileUploader;
        this.key = builtBody;
    }

    @Override
    public final Object apply(Object obj) {
        VisitorInternal visitorInternal = (VisitorInternal) obj;
        visitorInternal.getClass();
        return this.service.uploadAttempt(visitorInternal, this.key);
    }
}
