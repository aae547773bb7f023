/*
 * Mapper that pairs each UploadFileResponse with the BuiltBody given at construction, emitting a
 * Kotlin Pair with the body first and the response second.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import kotlin.TuplesKt;

public final class PairingMapper implements Function {
    public final FileUploader.BuiltBody key;

    public PairingMapper(FileUploader.BuiltBody builtBody) {
        this.key = builtBody;
    }

    @Override
    public final Object apply(Object obj) {
        UploadFileResponse uploadFileResponse = (UploadFileResponse) obj;
        uploadFileResponse.getClass();
        return TuplesKt.to(this.key, uploadFileResponse);
    }
}
