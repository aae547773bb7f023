/*
 * Ignores the Long it receives and invokes the stored factory with the stored attempt count to get
 * a new upload Single. It then flatMaps that Single's result through a RetryWithDelay bound to the
 * same uploader and factory.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;

import kotlin.jvm.functions.Function1;

public final class RetryFlatMapFunction implements Function {
    public final FileUploader owner;
    public final int attempts;
    public final Function1 singleFactory;

    public RetryFlatMapFunction(FileUploader uploader, int retriesLeft, Function1<? super Integer, ? extends Single<FileUploader.UploadResult>> singleFactory) {
        this.owner = uploader;
        this.attempts = retriesLeft;
        this.singleFactory = singleFactory;
    }

    @Override
    public final Object apply(Object obj) {
        ((Long) obj).getClass();
        FileUploader uploader = this.owner;
        int retriesLeft = this.attempts;
        Function1 singleFactory = this.singleFactory;
        // Every apply call passes the same count fixed at construction; nothing here changes it.
        Single singleFromInteger = (Single) singleFactory.invoke(Integer.valueOf(retriesLeft));
        Single newMappedSingle = singleFromInteger.flatMap(new RetryWithDelay(uploader, singleFactory));
        newMappedSingle.getClass();
        return newMappedSingle;
    }
}
