package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

/**
 * Ignores the scan result it receives and returns the id of the upload response given at
 * construction, so a finished file scan maps to that file's id.
 */
public final class VisitorDataFunction implements Function<WccFileScanResult, String> {
    public final UploadFileResponse source;

    public VisitorDataFunction(UploadFileResponse uploadFileResponse) {
        this.source = uploadFileResponse;
    }

    @Override // io.reactivex.rxjava3.functions.Function
    public final String apply(WccFileScanResult it) {
        return this.source.getId();
    }
}
