/*
 * Makes Gson omit null fields when writing the listed classes, whatever the writer's
 * serializeNulls setting, and leaves reading unchanged.
 */
package com.zenrolix.androidsdk.internal.parsing

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

internal class SkipNullsTypeAdapterFactory(private val targetClasses: Set<Class<*>>) : TypeAdapterFactory {
    override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        // Returning null lets Gson try the next factory for types outside targetClasses.
        if (targetClasses.contains(type.rawType).not()) {
            return null
        }
        // getDelegateAdapter skips this factory, so the wrapper does not produce itself again.
        val delegate = gson.getDelegateAdapter(this, type)
        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter, value: T) {
                val previousSerializeNulls = out.serializeNulls
                out.serializeNulls = false
                // The flag is restored in finally, so later writes on the same writer keep the
                // previous setting even if delegate.write throws.
                try {
                    delegate.write(out, value)
                } finally {
                    out.serializeNulls = previousSerializeNulls
                }
            }

            override fun read(reader: JsonReader): T {
                return delegate.read(reader)
            }
        }
    }
}
