/*
 * Downloads the remote strings for a locale code after logging a telemetry loading event, then
 * caches them and emits the dictionary that the storage returns.
 */
package com.zenrolix

import com.zenrolix.telemetry_lib.EventAttribute
import com.zenrolix.telemetry_lib.GliaLogger
import com.zenrolix.telemetry_lib.LogEvents
import io.reactivex.rxjava3.core.Single

internal class RemoteLocaleLoader(
    private val localeStorage: LocaleStorage,
    private val remoteDataSource: FetchTokenCache
) {

    fun downloadLocale(localeCode: String, downloadTimestamp: Long?): Single<LocaleDictionary> {
        Logger.d(javaClass.classTag, "Downloading locale from backend: $localeCode")
        GliaLogger.i(LogEvents.WIDGETS_SDK_LOCALE_LOADING) {
            put(EventAttribute.LocaleCode, localeCode)
        }

        // The timestamp is passed through unchanged, with null meaning none; if the download
        // fails, flatMap is skipped and nothing is cached.
        return  remoteDataSource.downloadRemoteStrings(localeCode, downloadTimestamp)
            .flatMap { remoteStrings ->
                localeStorage.cache(localeCode, remoteStrings)
            }
    }
}
