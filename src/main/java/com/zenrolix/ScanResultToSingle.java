/*
 * Checks a file scan result. A CLEAN status passes the result on unchanged, and any other status
 * becomes a failed Single carrying a GliaException.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.GliaException;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class ScanResultToSingle implements Function {
    public final FileUploader fileUploader;

    public ScanResultToSingle(FileUploader fileUploader) {
        this.fileUploader = fileUploader;
    }

    @Override
    public final Object apply(Object p0) {
        if (((WccFileScanResult) p0).getPayload().getStatus() == ScanStatus.CLEAN) {
            return Single.just(p0);
        }
        // The message and cause are looked up in ScanResultErrors by status. A status missing from
        // that table falls back to "Unknown scan result" with INTERNAL_ERROR.
        Pair<String, GliaException.Cause> pair = (Pair<String, GliaException.Cause>) ScanResultErrors.ERROR_MESSAGES.get(((WccFileScanResult) p0).getPayload().getStatus());
        if (pair == null) {
            pair = TuplesKt.to("Unknown scan result", GliaException.Cause.INTERNAL_ERROR);
        }
        String component1 = pair.component1();
        GliaException.Cause component2 = pair.component2();
        Throwable gliaException = new GliaException(component1, component2);
        return Single.error(gliaException);
    }
}
