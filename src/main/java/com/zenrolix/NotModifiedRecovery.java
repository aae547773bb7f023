package com.zenrolix;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;

public final class NotModifiedRecovery<T> implements Function<Throwable, Single<T>> {
    public final LocaleManagerImpl handler;

    public NotModifiedRecovery(LocaleManagerImpl localeManagerImpl) {
        this.handler = localeManagerImpl;
    }

    @Override // io.reactivex.rxjava3.functions.Function
    public final Single<T> apply(Throwable it) throws Throwable {
        LocaleManagerImpl localeManagerImpl = this.handler;
        if (it instanceof SdkException) {
            ClassNames.getClassTag(localeManagerImpl);
            Single<T> singleNever = Single.never();
            return singleNever;
        }
        return Single.error(it);
    }
}
