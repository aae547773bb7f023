/*
 * Maps an Optional of MediaSettings to an Optional of its audio MediaChannel, through a Kotlin
 * Function1 wrapper around getAudio.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import java.util.Optional;

import kotlin.jvm.functions.Function1;

public final class OptionalUnwrapFunction implements Function {
    public static final OptionalUnwrapFunction instance = new OptionalUnwrapFunction();

    @Override
    public final Object apply(Object item) {
        Optional records = (Optional) item;
        return mapResults(records);
    }

    public static Optional mapResults(Optional records) {
        Function1 function = given -> getResult((MediaSettings) given);
        // Empty input stays empty, and Optional.map also yields empty when getAudio returns null.
        // Otherwise the settings pass through the Function1 to getResult, and invokeMapper casts
        // the result to MediaChannel.
        return records.map(given -> invokeMapper(function, given));
    }

    public static final MediaSettings.MediaChannel getResult(MediaSettings it) {
        return it.getAudio();
    }

    public static final MediaSettings.MediaChannel invokeMapper(Function1 function, Object value) {
        return (MediaSettings.MediaChannel) function.invoke(value);
    }
}
