/*
 * Deserializes JSON primitives into enum constants by comparing the string against each constant's
 * option names. These names come through reflection from the constant's SerializedName annotation
 * or from its lowercased name. parseEnum does the matching; when nothing matches, it logs an error
 * and falls back to a constant marked RetainedAtRuntime. deserialize wraps any failure in a
 * JsonParseException for Gson.
 */
package com.zenrolix.androidsdk.internal.parsing

import com.zenrolix.LogManager
import com.zenrolix.RetainedAtRuntime
import com.zenrolix.androidsdk.LogLevel
import com.zenrolix.tag
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Type

internal class EnumCustomParser<T : Enum<*>>(private val logger: LogManager = LogManager.getInstance()) : JsonDeserializer<T?> {
    companion object {
        fun <T : Enum<*>> parseEnum(logManager: LogManager, type: Type, jsonElement: JsonElement): T? {
            if (jsonElement.isJsonPrimitive.not()) {
                throw JsonParseException("To parse enum JsonElement must be of primitive type")
            }

            val jsonValue = jsonElement.asString
            val onUnmatched: () -> Unit = {
                logManager.log(
                    LogLevel.ERROR,
                    tag,
                    "Failed to match enum to any known options: type='${type.toString().substringAfterLast(".")}', jsonValue='${jsonElement.asString}'"
                )
            }

            // Checked before reflection, because enumConstants and getField below need a Class
            // that is an enum.
            if (type !is Class<*> || type.isEnum.not()) {
                throw JsonParseException("Must be enum type")
            }

            val values = type.enumConstants as Array<out Enum<*>>?

            if (values.isNullOrEmpty()) {
                return null
            }

            // If several constants carry RetainedAtRuntime, the last one in declaration order
            // becomes the fallback.
            var fallback: T? = null
            for (enumVariant in values) {
                val enumField = type.getField(enumVariant.name)
                val annotation: SerializedName? = enumField.getAnnotation(SerializedName::class.java)
                // Matching is exact and case-sensitive: an unannotated constant ACTIVE matches
                // only "active", and an annotated one matches its value or any of its alternates.
                val optionNames = if (annotation != null) {
                    annotation.alternate + arrayOf(annotation.value)
                } else {
                    arrayOf(enumVariant.name.lowercase())
                }
                // An empty JSON string skips matching and can only resolve to the fallback, or to
                // null if no constant is marked.
                if (!jsonValue.isNullOrEmpty()) {
                    for (optionName in optionNames) {
                        optionName.lowercase()
                    }
                    if (optionNames.any { jsonValue == it }) {
                        return enumVariant as T
                    }
                }
                // The annotated constant is returned when no option matches
                if (enumField.isAnnotationPresent(RetainedAtRuntime::class.java)) {
                    fallback = enumVariant as T
                }
            }

            // Reached only when no option matched, so the error is logged even when a fallback is
            // returned.
            onUnmatched.invoke()
            return fallback
        }
    }

    override fun deserialize(json: JsonElement, type: Type, context: JsonDeserializationContext): T? {
        return try {
            parseEnum<T>(logger, type, json)
        } catch (t: Throwable) {
            throw JsonParseException("Failed to parse enum", t)
        }
    }
}
