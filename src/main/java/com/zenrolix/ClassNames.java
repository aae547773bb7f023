/*
 * Builds a log tag from an object's class name.
 */
package com.zenrolix;

public abstract class ClassNames {
    public static final String getClassTag(Object any) {
        // Anonymous classes have an empty simple name, so their full name is used instead.
        if (any.getClass().isAnonymousClass()) {
            return any.getClass().getName();
        }
        return any.getClass().getSimpleName();
    }
}
