package com.zenrolix;

import com.zenrolix.androidsdk.internal.AppLifecycleObserver;

public abstract class EngagementStateSwitchMap {
   /**
    * Ordinal-indexed switch table: BACKGROUND is case 1, FOREGROUND case 2, any other state
    * 0.
    */
   public static final int[] $SwitchMap$com$glia$androidsdk$internal$AppLifecycleObserver$AppLifeState;

   static {
      // Sized from values() at runtime, so every constant present has a slot.
      int[] mapping = new int[AppLifecycleObserver.AppLifeState.values().length];
      try {
         mapping[AppLifecycleObserver.AppLifeState.BACKGROUND.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
         // constant missing at runtime
      }
      try {
         mapping[AppLifecycleObserver.AppLifeState.FOREGROUND.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
         // constant missing at runtime
      }
      $SwitchMap$com$glia$androidsdk$internal$AppLifecycleObserver$AppLifeState = mapping;
   }
}
