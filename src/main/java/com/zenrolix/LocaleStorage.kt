package com.zenrolix

import io.reactivex.rxjava3.core.Single

/**
 * Keeps downloaded strings and remembers the locale used last.
 */
internal interface LocaleStorage {
    fun getLastUsedLocaleCode(): String?
    fun cache(localeCode: String, values: Map<String, String?>): Single<LocaleDictionary>
}
