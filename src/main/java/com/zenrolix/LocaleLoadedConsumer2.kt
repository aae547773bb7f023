/*
 * Passes a loaded locale from RxJava to a RequestCallback: it logs the locale code as a telemetry
 * event, then hands that code to the callback with a null error.
 */
package com.zenrolix

import com.zenrolix.androidsdk.RequestCallback
import com.zenrolix.telemetry_lib.EventAttribute
import com.zenrolix.telemetry_lib.GliaLogger
import com.zenrolix.telemetry_lib.LogEvents
import io.reactivex.rxjava3.functions.Consumer

internal class LocaleLoadedConsumer2(
    private val callback: RequestCallback<String>,
) : Consumer<LocaleDictionary> {

    override fun accept(localeDictionary: LocaleDictionary) {
        GliaLogger.i(
            event = LogEvents.WIDGETS_SDK_LOCALE_LOADED,
        ) {
            put(EventAttribute.LocaleCode, localeDictionary.localeCode)
        }
        // Logging comes first, so the event is recorded even if the callback throws.
        callback.onResult(localeDictionary.localeCode, null)
    }
}
