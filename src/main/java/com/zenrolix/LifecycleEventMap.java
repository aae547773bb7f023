/*
 * Builds a table from Lifecycle.Event ordinals to small case numbers, so a switch can branch on
 * ON_START, ON_STOP and ON_DESTROY; every other event stays at zero.
 */
package com.zenrolix;

import androidx.lifecycle.Lifecycle;

public abstract class LifecycleEventMap {
    public static final int[] $SwitchMap$androidx$lifecycle$Lifecycle$Event;

    static {
        // Sized from values(), so every ordinal present at runtime is a valid index.
        int[] map = new int[Lifecycle.Event.values().length];
        // Constants missing at runtime are skipped
        try {
            map[Lifecycle.Event.ON_START.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[Lifecycle.Event.ON_STOP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[Lifecycle.Event.ON_DESTROY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$androidx$lifecycle$Lifecycle$Event = map;
    }
}
