/*
 * Loads site info behind a cache. createSingle answers from the last value held in a one-slot
 * replay subject; otherwise it fetches an access token and maps it to site info, wrapping success
 * or failure in a Result instead of erroring. loadSite turns that Result back into a plain Single
 * that fails on error. Locale strings are fetched separately through the site repository.
 * clearInFlight, run directly or ten seconds later through scheduleClear, drops the stored
 * in-flight Single under the object's lock.
 */
package com.zenrolix

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.ReplaySubject
import java.util.concurrent.TimeUnit
import kotlin.Result
import kotlin.jvm.JvmOverloads

internal class FetchTokenCache @JvmOverloads constructor(
    val api: AccessTokenManager,
    @JvmField val config: SiteApiRepository,
    @JvmField val tokenProvider: EventMarker,
    val computationScheduler: Scheduler = Schedulers.computation(),
    @JvmField val ioScheduler: Scheduler = Schedulers.io()
) : AwaitableResultSource {

    /**
     * Holds at most the latest site info. Its current value is what lets createSingle skip the
     * token fetch, and siteUpdates replays it to late subscribers.
     */
    @JvmField
    val resultSubject = ReplaySubject.createWithSize<SiteInfoInternal>(1)
    @JvmField
    var inFlight: Single<Result<SiteInfoInternal>>? = null


    val siteUpdates: Observable<SiteInfoInternal> get() = resultSubject

    override fun createSingle(): Single<Result<SiteInfoInternal>> {
        // Errors from the token fetch or the mapping become a failed Result, so subscribers get
        // onSuccess either way and only loadSite rethrows them.
        @Suppress("UNCHECKED_CAST")
        return resultSubject.value?.let {
            Single.just(Result.success(it))
        } ?: api.fetchAccessToken()
            .flatMap(SiteTokenCacheFunction(this) as Function<AccessToken, Single<SiteInfoInternal>>)
            .map(ResultBoxer.INSTANCE as Function<SiteInfoInternal, Result<SiteInfoInternal>>)
            .onErrorReturn { failureResult(it) }
    }

    /**
     * The site info, failing with the error of a failed fetch.
     */
    fun loadSite(): Single<SiteInfoInternal> = createSingle().map { it.getOrThrow() }

    /**
     * Strings of the locale from the backend; a timestamp asks only for a newer version.
     */
    fun downloadRemoteStrings(localeCode: String, downloadTimestamp: Long?): Single<Map<String, String?>> {
        val siteId = (tokenProvider as EndpointConfig).coreConfiguration.siteId
        // Only the values map of the locale response is returned; the timestamp is passed through
        // as given, null included.
        return config.fetchLocale(downloadTimestamp, siteId, localeCode).map { it.values }
    }

    fun clearInFlight() = synchronized(this) { inFlight = null }

    /**
     * The clear runs on the computation scheduler rather than the caller's thread, which is why
     * clearInFlight takes the same lock before resetting the field.
     */
    fun scheduleClear() {
        computationScheduler.scheduleDirect(
            ::clearInFlight,
            10, TimeUnit.SECONDS
        )
    }


    companion object {
        fun failureResult(e: Throwable) = Result.failure<SiteInfoInternal>(e)

        /**
         * A successful Result boxed as an object, for the Java mappers.
         */
        @JvmStatic
        fun successResult(value: SiteInfoInternal): Any = Result.success(value)
    }
}
