/*
 * Keeps the current remote string dictionary in a one-element replay subject and answers lookups
 * from it. On construction it tries the last used locale from cache, and only after that attempt
 * ends does it download initialLocaleCode or follow codes from localeChanges. Loads run on the io
 * scheduler and deliver on the main thread.
 */
package com.zenrolix

import androidx.annotation.VisibleForTesting
import com.zenrolix.androidsdk.GliaException
import com.zenrolix.androidsdk.LogLevel
import com.zenrolix.androidsdk.RequestCallback
import com.zenrolix.androidsdk.locale.LocaleManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.ReplaySubject

internal class LocaleManagerImpl @VisibleForTesting constructor(
    private val localeChanges: Observable<SiteInfoInternal>,
    private val localeStorage: LocaleStorage,
    private val localeRepository: LocaleCache3,
    private val remoteLocaleLoader: RemoteLocaleLoader,
    @JvmField val initialLocaleCode: String?
) : LocaleManager {

    /**
     * Replays only the latest dictionary, so late subscribers and value reads see the current
     * locale; after onError the subject is terminated and ignores later items.
     */
    private val localeSubject = ReplaySubject.createWithSize<LocaleDictionary>(1)

    @JvmField
    var overriddenLocaleCode: String? = null
    /**
     * Shared by loadLocale and loadLastUsedLocale; starting either load disposes whichever load is
     * still in flight.
     */
    private var loadDisposable: Disposable? = null

    init {
        onLocaleChanged(RequestCallback<String> { localeCode, exception ->
            exception?.let {
                Logger.w(javaClass.classTag, "Failed to load locale \n${it.message}")
            } ?: Logger.d(javaClass.classTag, "Remote locale ready for use - $localeCode")
        })
        initializeLocale()
    }

    override fun overrideLocaleCode(localeCode: String?) {
        overriddenLocaleCode = localeCode
        loadLocale(localeCode)
    }

    override fun getRemoteString(key: String): String? {
        // Throws before any dictionary has arrived; with a dictionary loaded, a missing key
        // returns null and logs a warning instead.
        localeSubject.value?.run {
            return values[key] ?: run {
                Logger.w(this@LocaleManagerImpl.javaClass.classTag, "Key does not exists in remote strings $key")
                null
            }
        }
        val tag = javaClass.classTag
        val message = "Custom locales are not initialized"
        // The warning is written only the first time this entry is registered
        if (LogManager.getInstance().reportedLogs.add(LogManager.LogEntry(LogLevel.DEBUG, tag, message, null, null))) {
            Logger.w(tag, message)
        }
        throw GliaException(
            "Locale not initialised. " +
                    "Wait for onLocaleChanged listener to trigger.",
            GliaException.Cause.INTERNAL_ERROR
        )
    }

    override fun getCurrentLocaleCode(): String? {
        localeSubject.value?.run {
            return localeCode
        }
        return null
    }

    override fun onLocaleChanged(callback: RequestCallback<String>) {
        // Skips a dictionary equal to the previous one; a subject error reaches the callback as a
        // null code with a GliaException.
        localeSubject
            .distinctUntilChanged()
            .subscribe({ dictionary ->
                callback.onResult(dictionary?.localeCode, null)
            }, { throwable ->
                callback.onResult(null, GliaException(
                    "Locale not loaded with error: ${throwable.localizedMessage}",
                    GliaException.Cause.INTERNAL_ERROR
                ))
            })
    }

    fun loadLocale(localeCode: String?) {
        Logger.d(javaClass.classTag, localeCode.toString())
        // A null or empty code errors the subject itself, so every listener gets the failure and
        // no later dictionary is delivered.
        if (localeCode.isNullOrEmpty()) {
            localeSubject.onError(
                GliaException(
                    "New locale code can't be 'null' or empty",
                    GliaException.Cause.INVALID_INPUT
                )
            )
            return
        }

        // The timestamp is sent only when reloading the locale already loaded: reloading "en"
        // while "en" is shown passes its timestamp, and switching to "de" passes null.
        val currentTimestamp = localeSubject.value?.takeIf { dictionary ->
            dictionary.localeCode == localeCode
        }?.downloadTimestamp

        loadDisposable?.dispose()
        Logger.i(javaClass.classTag, "Loading locale: $localeCode")
        // subscribeOn puts the download on io even though it follows observeOn; the result or
        // error reaches localeSubject on the main thread.
        loadDisposable = remoteLocaleLoader.downloadLocale(localeCode, currentTimestamp)
            .onErrorResumeNext(NotModifiedRecovery(this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                ReplaySubjectForwarder(localeSubject),
                ErrorForwarder3(localeSubject)
            )
    }

    private fun initializeLocale() {
        loadLastUsedLocale { initLocale() }
    }

    private fun loadLastUsedLocale(callback: () -> Unit) {
        // A missing or empty stored code runs the callback at once, with nothing loaded from
        // cache.
        localeStorage.getLastUsedLocaleCode()
            ?.takeUnless { it.isEmpty() }
            ?.let { lastUsedLocaleCode ->

                loadDisposable?.dispose()
                loadDisposable = localeRepository.getCachedLocale(lastUsedLocaleCode)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSuccess(LocaleLoadedConsumer(this, lastUsedLocaleCode))
                    .doFinally { callback() }
                    .subscribe(ReplaySubjectForwarder(localeSubject), LocaleCacheErrorHandler(this, lastUsedLocaleCode))

            } ?: callback()
    }

    private fun initLocale() {
        // Without an initial code, codes come from localeChanges, skipping repeats judged equal by
        // RecordEqualityPredicate; with one, that code is downloaded and localeChanges is never
        // subscribed.
        if (initialLocaleCode.isNullOrEmpty()) {
            localeChanges
                .distinctUntilChanged(RecordEqualityPredicate)
                .subscribe(TokenUpdateConsumer(this), LocaleErrorLogger(this))
        } else {
            loadLocale(initialLocaleCode)
        }
    }
}
