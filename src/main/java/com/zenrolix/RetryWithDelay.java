/*
 * Maps one upload outcome to the next step of an upload with limited retries. Succeed yields its
 * value and Fail yields its exception as an error. Retry waits a delay chosen by the repository's
 * retry policy, then RetryFlatMapFunction asks retryFactory for a new attempt with the incremented
 * count.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.GliaException;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.functions.Function;

import java.util.concurrent.TimeUnit;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function1;

public final class RetryWithDelay implements Function<FileUploader.UploadResult, SingleSource<? extends String>> {
    public final FileUploader repository;
    public final Function1<? super Integer, ? extends Single<FileUploader.UploadResult>> retryFactory;

    public RetryWithDelay(FileUploader repository, Function1<? super Integer, ? extends Single<FileUploader.UploadResult>> retryFactory) {
        this.repository = repository;
        this.retryFactory = retryFactory;
    }

    @Override
    public final SingleSource<? extends String> apply(FileUploader.UploadResult uploadResult) {
        if (uploadResult instanceof FileUploader.UploadResult.Succeed) {
            return Single.just(((FileUploader.UploadResult.Succeed) uploadResult).value);
        }
        if (uploadResult instanceof FileUploader.UploadResult.Fail) {
            return Single.error(((FileUploader.UploadResult.Fail) uploadResult).exception);
        }
        if (uploadResult instanceof FileUploader.UploadResult.Retry) {
            // Example: attempt 0 gives retryCount 1 and attempt 1 gives 2, both retried; attempt 2
            // gives 3, which exceeds 2 and ends with an exhausted-retries error.
            int attempt = ((FileUploader.UploadResult.Retry) uploadResult).attempt;
            int retryCount = attempt + 1;
            if (retryCount > 2) {
                return Single.error(new GliaException("Retry attempts exhausted", GliaException.Cause.INTERNAL_ERROR));
            }
            // The delay comes from the current attempt, not retryCount, and the timer runs on the
            // repository's computation scheduler.
            Single single = Single.timer(repository.retryPolicy.getDelayMillis(attempt), TimeUnit.MILLISECONDS, repository.computationScheduler);
            return single.flatMap(new RetryFlatMapFunction(repository, retryCount, retryFactory));
        }
        // Reached only for an UploadResult of another subtype; the Kotlin exception marks a case
        // no branch matched.
        throw new NoWhenBranchMatchedException();
    }
}
