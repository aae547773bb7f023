/*
 * RxJava consumer that runs when a locale dictionary arrives. accept casts the item and hands it
 * to handleLocale. handleLocale fetches the class tag of the locale repository and builds a
 * "Loaded locale from cache" message for the stored locale.
 */
package com.zenrolix;

public final class LocaleLoadedConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final LocaleManagerImpl localeRepository;
    public final String locale;

    public LocaleLoadedConsumer(LocaleManagerImpl localeRepository, String locale) {
        this.localeRepository = localeRepository;
        this.locale = locale;
    }

    @Override
    public final void accept(Object obj) {
        // Any item that is not a LocaleDictionary throws ClassCastException here.
        handleLocale((LocaleDictionary) obj);
    }

    public final void handleLocale(LocaleDictionary dictionary) {
        ClassNames.getClassTag(this.localeRepository);
        // The message is built but not logged.
        StringBuilder sb = new StringBuilder();
        sb.append("Loaded locale from cache: ");
        // Uses the locale string captured at construction, not anything read from the dictionary.
        sb.append(this.locale);
        sb.toString();
    }
}
