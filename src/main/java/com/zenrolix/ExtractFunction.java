/*
 * Maps an engagement to its getOptionalMedia value for reactive map steps; INSTANCE holds no state
 * and is shared.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

public final class ExtractFunction implements Function<EngagementInternal, Object> {
   public static final ExtractFunction INSTANCE = new ExtractFunction();

   @Override
   public final Object apply(EngagementInternal it) {
      return it.getOptionalMedia();
   }
}
