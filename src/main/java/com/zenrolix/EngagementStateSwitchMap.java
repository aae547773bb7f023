package com.zenrolix;

import com.zenrolix.androidsdk.internal.AppLifecycleObserver;

public abstract class EngagementStateSwitchMap {
   /**
    * Ordinal-indexed switch table: IN_BACKGROUND is case 1, IN_FOREGROUND case 2, any other state
    * 0.
    */
   public static final int[] $SwitchMap$com$glia$androidsdk$internal$AppLifecycleObserver$AppState;

   static {
      // Sized from values() at runtime, so every constant present has a slot.
      int[] mapping = new int[AppLifecycleObserver.AppState.values().length];
      try {
         mapping[AppLifecycleObserver.AppState.IN_BACKGROUND.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
         // constant missing at runtime
      }
      try {
         mapping[AppLifecycleObserver.AppState.IN_FOREGROUND.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
         // constant missing at runtime
      }
      $SwitchMap$com$glia$androidsdk$internal$AppLifecycleObserver$AppState = mapping;
   }
}
