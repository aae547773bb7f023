/*
 * Holds one locale's downloaded strings with the time they were stored; being Serializable, it can
 * be persisted, and toString leaves the values out.
 */
package com.zenrolix

import androidx.annotation.VisibleForTesting
import java.io.Serializable

internal class LocaleDictionary @VisibleForTesting constructor(
    val localeCode: String,
    val downloadTimestamp: Long,
    val values: Map<String, String>
) : Serializable {

    /**
     * Stamps the current time, drops keys whose value is null and replaces every dot in a key, so
     * "a.b" becomes "a_b"; if two keys sanitize alike, the later one in iteration wins.
     */
    constructor(
        localeCode: String,
        values: Map<String, String?>
    ) : this(
        localeCode = localeCode,
        downloadTimestamp = System.currentTimeMillis(),
        // changing a dot separator to an underscore separator
        values = LinkedHashMap<String, String>().also { sanitized ->
            for (key in values.keys) {
                val value = values[key]
                if (value != null) {
                    sanitized[key.replace(oldValue = ".", newValue = "_")] = value
                }
            }
        }.toMap()
    )

    override fun toString(): String {
        return "LocaleDictionary(localeCode='$localeCode', downloadTimestamp=$downloadTimestamp)"
    }
}
