/*
 * Rx error consumer for locale loading. Each error is logged under the locale-loaded event with
 * two attributes, the overridden locale code and the error text, and is then reported to the
 * callback as a null result with the error converted to a GliaException.
 */
package com.zenrolix

import com.zenrolix.androidsdk.GliaException
import com.zenrolix.androidsdk.RequestCallback
import com.zenrolix.telemetry_lib.EventAttribute
import com.zenrolix.telemetry_lib.GliaLogger
import com.zenrolix.telemetry_lib.LogEvents
import io.reactivex.rxjava3.functions.Consumer

internal class LocaleLoadErrorHandler(
    val callback: RequestCallback<String?>,
    val localeHolder: LocaleManagerImpl
) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        onLocaleLoadError(e)
    }

    fun onLocaleLoadError(e: Throwable) {
        GliaLogger.e(LogEvents.WIDGETS_SDK_LOCALE_LOADED, throwable = e) {
            attachLocaleDetails(localeHolder, e, it)
        }
        callback.onResult(null, GliaException.from(e))
    }

    companion object {
        /**
         * Fills the attribute map that the logger passes to the builder lambda; the locale code
         * entry is written even when it is null.
         */
        fun attachLocaleDetails(localeHolder: LocaleManagerImpl, e: Throwable, map: MutableMap<EventAttribute, Any?>) {
            map[EventAttribute.LocaleCode] = localeHolder.overriddenLocaleCode
            map[EventAttribute.Details] = e.toString()
        }
    }
}
