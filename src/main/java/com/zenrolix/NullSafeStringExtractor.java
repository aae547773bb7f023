/*
 * Maps an Optional engagement to its engagement id. It yields an empty string when the Optional is
 * empty or the id is null.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import java.util.Optional;

import kotlin.jvm.optionals.OptionalsKt;

public final class NullSafeStringExtractor implements Function {
   public static final NullSafeStringExtractor INSTANCE = new NullSafeStringExtractor();

   @Override
   public final Object apply(Object value) {
      String result;
      // Both missing cases fall through to the single empty-string assignment, so the mapper never
      // returns null, which Rx map rejects.
      label: {
         Optional optional = (Optional) value;
         EngagementInternal state = (EngagementInternal) OptionalsKt.getOrNull(optional);
         if (state != null) {
            String engagementId = state.getEngagementId();
            if (engagementId != null) {
               result = engagementId;
               break label;
            }
         }

         result = "";
      }

      return result;
   }
}
