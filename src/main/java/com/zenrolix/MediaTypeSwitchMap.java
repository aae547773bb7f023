/*
 * Lookup table that maps each Engagement.MediaType ordinal to a switch case number: AUDIO is 1,
 * VIDEO is 2, TEXT is 3, and any other constant is 0.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.Engagement;

public abstract class MediaTypeSwitchMap {
   public static final int[] $SwitchMap$com$glia$androidsdk$Engagement$MediaType;

   static {
      // The array is stored in the static field before it is filled, so entries written through
      // either name land in the same array.
      int[] mapping = $SwitchMap$com$glia$androidsdk$Engagement$MediaType = new int[Engagement.MediaType.values().length];
      // Each constant gets its own try, so a constant missing at runtime leaves its slot at 0
      // without stopping the others.
      try {
         mapping[Engagement.MediaType.AUDIO.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
         // constant missing at runtime
      }
      try {
         $SwitchMap$com$glia$androidsdk$Engagement$MediaType[Engagement.MediaType.VIDEO.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
         // constant missing at runtime
      }
      try {
         $SwitchMap$com$glia$androidsdk$Engagement$MediaType[Engagement.MediaType.TEXT.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
         // constant missing at runtime
      }
   }
}
