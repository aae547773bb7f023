package com.zenrolix

import io.reactivex.rxjava3.core.Single

/**
 * Saves a downloaded locale in the cache and marks it as the last used locale.
 */
internal class StringsStore(
    private val cacheStorage: LocaleStore,
    private val localStringsProvider: LocalePreferences
) : LocaleStorage {

    override fun getLastUsedLocaleCode(): String? =
        localStringsProvider.preferences.getString("last_used_locale_code", null)

    override fun cache(localeCode: String, values: Map<String, String?>): Single<LocaleDictionary> {
        val dictionary = LocaleDictionary(localeCode, values)
        return cacheStorage.save(dictionary, localeCode)
            .doOnComplete { localStringsProvider.saveLocale(localeCode) }
            .toSingleDefault(dictionary)
    }
}
