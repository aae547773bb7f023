package com.zenrolix

import android.content.Context
import com.google.gson.annotations.SerializedName
import java.util.Random

/**
 * One media server connection of an engagement: what each communication built on it shares (the
 * server url, app context, live-observation state and quality-issue subjects), the random source
 * for message ids, and the communication currently running, which is closed before a new one is
 * assigned.
 */
class EngagementSession(
    @JvmField val serverUrl: String?,
    @JvmField val context: Context,
    @JvmField val config: EngagementConfig,
    @JvmField val sessionFactory: ChatSubscriber
) {
    @JvmField
    val random = Random()

    @JvmField
    @Volatile
    internal var communication: CommunicationController? = null

    /** The kind of media endpoint a channel runs on. */
    enum class MediaType2(private val wireValue: String) {
        @SerializedName("browser")
        BROWSER("browser"),

        @SerializedName("phone")
        PHONE("phone");

        fun value(): String = wireValue
    }
}
