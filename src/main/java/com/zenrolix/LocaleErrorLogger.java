/*
 * Logs failures to read the default locale code from site configurations, tagging the entry with
 * the class tag derived from the locale manager instance.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

public final class LocaleErrorLogger implements Consumer {
    public final LocaleManagerImpl localeManager;

    public LocaleErrorLogger(LocaleManagerImpl localeManager) {
        this.localeManager = localeManager;
    }

    @Override
    public final void accept(Object o) {
        Throwable error = (Throwable) o;
        String tag = ClassNames.getClassTag(this.localeManager);
        Logger.INSTANCE.logError(tag, "Retrieving default locale code from site configurations failed", error);
    }
}
