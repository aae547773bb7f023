/*
 * Recovery step for locale fetches. Any SdkException, such as the not-modified one fetchLocale
 * throws on HTTP 304, becomes a Single that never emits, so nothing downstream runs. Every other
 * error passes on unchanged as an error.
 */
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
        if (it instanceof SdkException) {
            ClassNames.getClassTag(handler);
            return Single.never();
        }
        return Single.error(it);
    }
}
