/*
 * Contract for persisting locale dictionaries: save and load one by locale code, delete several
 * codes at once, and list the stored codes.
 */
package com.zenrolix

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

/**
 * Stores downloaded locale dictionaries, one per locale code.
 */
internal interface LocaleStore : EmptyContract {
    fun save(dictionary: LocaleDictionary, locale: String): Completable
    fun load(locale: String): Single<LocaleDictionary>
    fun delete2(vararg locale: String): Completable
    fun list(): Single<List<String>>
}
