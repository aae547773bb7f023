package com.zenrolix;

import com.zenrolix.androidsdk.internal.AppLifecycle;

/**
 * Table from AppLifecycle.State ordinal to case number: IN_FOREGROUND is 1, IN_BACKGROUND is 2,
 * DESTROYED is 3, and any other state reads 0.
 */
public abstract class AppStateSwitchMap {
    // Maps enum ordinals to switch case indices.
    public static final int[] $SwitchMap$com$glia$androidsdk$internal$AppLifecycle$State;

    static {
        int[] ordinals = new int[AppLifecycle.State.values().length];
        // Catching NoSuchFieldError keeps the table usable when a constant is absent at run time.
        try {
            ordinals[AppLifecycle.State.IN_FOREGROUND.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[AppLifecycle.State.IN_BACKGROUND.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[AppLifecycle.State.DESTROYED.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$com$glia$androidsdk$internal$AppLifecycle$State = ordinals;
    }
}
