package com.zenrolix;

import io.reactivex.rxjava3.core.Single;

import org.jetbrains.annotations.NotNull;

public final class LocaleCache3 {
    @NotNull
    public final EmptyContract cache;

    public LocaleCache3(@NotNull EmptyContract cache) {
        this.cache = cache;
    }


    @NotNull
    public final Single getCachedLocale(@NotNull String localeId) {
        ClassNames.getClassTag(this);
        String message = "Retrieving cached locale: " + localeId;
        // The injected cache must actually be a LocaleStore, or this cast throws
        // ClassCastException.
        return ((LocaleStore) cache).load(localeId);
    }
}
