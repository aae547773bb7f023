/*
 * Error consumer for a failed locale cache read. It holds the locale manager and the requested
 * locale code, which onError uses for the tag and message.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

public final class LocaleCacheErrorHandler implements Consumer {
    public final LocaleManagerImpl cache;
    public final String locale;

    public LocaleCacheErrorHandler(LocaleManagerImpl cache, String locale) {
        this.cache = cache;
        this.locale = locale;
    }

    public final void onError(Throwable throwable) {
        String classTag = ClassNames.getClassTag(cache);
        // Example message for locale "en": "Unable to retrieve locale en from cache".
        String message = "Unable to retrieve locale " + locale + " from cache";
    }

    @Override
    public final void accept(Object throwable) {
        // accept only casts and delegates, so onError can also be called directly with a
        // Throwable.
        onError((Throwable) throwable);
    }
}
