package com.zenrolix;

import com.zenrolix.androidsdk.LogLevel;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;

/**
 * Requests a presigned upload URL for a built body. It logs the body size, waits for the visitor
 * Single, then runs PresignedUrlRequestFunction with the uploader and the body.
 */
public final class UploadRequestFunction implements Function {
    public final FileUploader uploader;
    public final Single visitorSingle;

    public UploadRequestFunction(FileUploader uploader, Single<VisitorInternal> visitorSingle) {
        this.uploader = uploader;
        this.visitorSingle = visitorSingle;
    }

    public final Single requestUpload(FileUploader.BuiltBody bodyPayload) {
        String tag = ClassNames.getClassTag(uploader);
        String message = "WCC upload: requesting presigned URL (size=" + bodyPayload.body.getSize() + " bytes)";
        Logger.INSTANCE.log(LogLevel.INFO, tag, message, null);
        // Each result is mapped through PairingMapper with the same body. PresignedUploadFunction
        // takes a Pair whose first item is a BuiltBody and whose second is an UploadFileResponse.
        return visitorSingle.flatMap(new PresignedUrlRequestFunction(uploader, bodyPayload)).map(new PairingMapper(bodyPayload));
    }

    @Override
    public final Object apply(Object item) {
        return requestUpload((FileUploader.BuiltBody) item);
    }
}
