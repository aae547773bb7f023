/*
 * Takes the pair produced after a file upload, logs that the upload finished, and waits for that
 * file's scan result. The wait reads the upload resources' ReplaySubject, so a result emitted
 * before this subscription is still seen.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.LogLevel;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.subjects.ReplaySubject;

import java.util.concurrent.TimeUnit;

import kotlin.Pair;

public final class FileScanWaiter implements Function {
    public final FileUploader scanService;
    public final FileUploader.UploadResources scanState;

    public FileScanWaiter(FileUploader scanService, FileUploader.UploadResources uploadResources) {
        this.scanService = scanService;
        this.scanState = uploadResources;
    }

    public final Single waitForScan(Pair pair) {
        UploadFileResponse uploadFileResponse = (UploadFileResponse) pair.component2();
        String tag = ClassNames.getClassTag(scanService);
        String message = "WCC upload: bytes uploaded; awaiting scan result (file_id=" + uploadFileResponse.getFileId() + ", timeout=" + this.scanService.retryDelayMillis + "s)";
        Logger.INSTANCE.log(LogLevel.INFO, tag, message, null);
        FileUploader uploadService = this.scanService;
        ReplaySubject scanSubject = this.scanState.scanSubject;
        // Takes the first subject value that passes ValuePredicate for this file id. If none
        // arrives within retryDelayMillis, applied as seconds on the computation scheduler, the
        // timeout error, like any other error, goes to ScanTimeoutMapper. ScanTimeoutMapper,
        // ScanResultToSingle and VisitorDataFunction then shape what the Single emits.
        Single single = scanSubject.filter(new ValuePredicate(uploadFileResponse.getFileId())).firstOrError()
                .timeout(uploadService.retryDelayMillis, TimeUnit.SECONDS, uploadService.computationScheduler)
                .onErrorResumeNext(ScanTimeoutMapper.instance).flatMap(new ScanResultToSingle(uploadService));
        return single.map(new VisitorDataFunction(uploadFileResponse));
    }

    @Override
    public final Object apply(Object obj) {
        return waitForScan((Pair) obj);
    }
}
