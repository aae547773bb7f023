package com.zenrolix;

import com.zenrolix.androidsdk.internal.AppLifecycleObserver;

/**
 * Table from AppLifecycleObserver.AppLifeState ordinal to case number: FOREGROUND is 1, BACKGROUND is 2,
 * DESTROYED is 3, and any other state reads 0.
 */
public abstract class AppStateSwitchMap {
    // Maps enum ordinals to switch case indices.
    public static final int[] $SwitchMap$com$glia$androidsdk$internal$AppLifecycleObserver$AppLifeState;

    static {
        int[] ordinals = new int[AppLifecycleObserver.AppLifeState.values().length];
        // Catching NoSuchFieldError keeps the table usable when a constant is absent at run time.
        try {
            ordinals[AppLifecycleObserver.AppLifeState.FOREGROUND.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[AppLifecycleObserver.AppLifeState.BACKGROUND.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[AppLifecycleObserver.AppLifeState.DESTROYED.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$com$glia$androidsdk$internal$AppLifecycleObserver$AppLifeState = ordinals;
    }
}
