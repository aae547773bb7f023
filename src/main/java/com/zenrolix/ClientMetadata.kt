/*
 * Collects device and host-app details into immutable data classes, bundled with a pair of shared
 * atomic slots. The Context constructor builds ClientData from the running app, while
 * VisitorDevice reads platform build constants by default. Any field may be null, and lookups that
 * throw fall back to a default or null instead of failing construction.
 */
package com.zenrolix

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import java.util.Arrays
import java.util.concurrent.atomic.AtomicReference

internal class ClientMetadata(
    @JvmField val visitorDevice: VisitorDevice = VisitorDevice(),
    @JvmField val sessionRefs: AtomicState = AtomicState(),
    @JvmField val clientData: ClientData,
) {
    constructor(context: Context): this(
        clientData = ClientData(context)
    )

    data class VisitorDevice(
        val manufacturer: String? = Build.MANUFACTURER,
        val model: String? = Build.MODEL,
        @JvmField val osVersion: String? = Build.VERSION.RELEASE,
        @JvmField val apiLevel: String? = Build.VERSION.SDK_INT.toString(),
        @JvmField val supportedAbis: String? = Arrays.toString(Build.SUPPORTED_ABIS)
    ) {
        // String templates render null literally, so a null model gives a label ending in the text
        // null.
        val deviceLabel: String get() = "$manufacturer $model"
    }

    data class ClientData(
        @JvmField val packageName: String?,
        @JvmField val appVersion: String?,
        @JvmField val isAppDebuggable: String?,
        @JvmField val gliaCoreSdkVersion: String?,
        @JvmField val gliaWidgetsSdkVersion: String?,
        @JvmField val countryCode: String?,
    ) {
        constructor(context: Context): this(
            packageName = context.packageName,
            appVersion = kotlin.runCatching {
                // A missing package or a null versionName both end as "unknown", because
                // runCatching absorbs the exception and the elvis covers null.
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            }.getOrNull() ?: "unknown",
            isAppDebuggable = DebugUtils.isDebuggable(context).toString(),
            gliaCoreSdkVersion = "4.0.2",
            gliaWidgetsSdkVersion = kotlin.runCatching {
                // The lookup is done by reflection so the value becomes null instead of an error
                // when that class or method is absent.
                val clazz = Class.forName("com.zenrolix.widgets.GliaWidgets")
                return@runCatching clazz.getMethod("getWidgetsSdkVersion").invoke(clazz)?.toString()
            }.getOrNull(),
            // Country of the current mobile network, not the user's locale setting.
            countryCode = (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)
                ?.networkCountryIso,
        )
    }

    /**
     * Two untyped references that callers can read and swap atomically; nothing in this file sets
     * them.
     */
    class AtomicState {
        @JvmField val firstRef = AtomicReference<Any?>()
        @JvmField val secondRef = AtomicReference<Any?>()
    }
}
