/*
 * Builds a static table that maps each Engagement.ActionOnEnd constant's ordinal to a case number
 * from 1 to 4, so a switch over that enum can index the array by ordinal. Any slot left at 0
 * matches no case.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.Engagement;

public abstract class ActionOnEndSwitchMap {

    public static final int[] $SwitchMap$com$glia$androidsdk$Engagement$ActionOnEnd;

    static {
        // The array is sized from values() at class load, so every ordinal present at runtime has
        // a slot.
        int[] map = new int[Engagement.ActionOnEnd.values().length];
        // constants missing at runtime are skipped
        try {
            map[Engagement.ActionOnEnd.RETAIN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[Engagement.ActionOnEnd.SHOW_SURVEY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[Engagement.ActionOnEnd.END_NOTIFICATION.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[Engagement.ActionOnEnd.UNKNOWN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$glia$androidsdk$Engagement$ActionOnEnd = map;
    }
}
