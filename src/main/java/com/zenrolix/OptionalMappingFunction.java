/*
 * Maps an Optional of MediaSettings to an Optional of its video channel; ConnectionFlowFactory
 * applies it to extracted engagement values.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import java.util.Optional;

import kotlin.jvm.functions.Function1;

public final class OptionalMappingFunction implements Function {
   public static final OptionalMappingFunction INSTANCE = new OptionalMappingFunction();

   public static final MediaSettings.MediaChannel extractResult(MediaSettings settings) {
      return settings.getVideo();
   }

   public static final MediaSettings.MediaChannel invokeMapper(Function1 mapper, Object value) {
      return (MediaSettings.MediaChannel) mapper.invoke(value);
   }

   public static Optional mapOptional(Optional optional) {
      // The Kotlin Function1 lambda and the static helpers only route each value to getVideo.
      Function1 mapper = settings -> extractResult((MediaSettings) settings);
      // An empty input stays empty, and a null video channel also gives an empty result, because
      // Optional.map wraps the result with ofNullable.
      return optional.map(value -> invokeMapper(mapper, value));
   }

   @Override
   public final Object apply(Object value) {
      return mapOptional((Optional) value);
   }
}
