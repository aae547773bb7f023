/*
 * Lets Retrofit turn BearerToken parameters into their raw string value; for any other type it
 * returns null, so Retrofit tries its other converters.
 */
package com.zenrolix

import java.lang.reflect.Type
import retrofit2.Converter
import retrofit2.Retrofit

class StringConverterFactory : Converter.Factory() {
    override fun stringConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<BearerToken, String>? {
        if (type == BearerToken::class.java) {
            return Converter { value -> extractString(value) }
        }
        return null
    }

    companion object {
        private fun extractString(value: BearerToken): String {
            return value.value
        }
    }
}
