package com.zenrolix;

public abstract class ClassNames {
    public static final String getClassTag(Object any) {
        // An anonymous class has an empty simple name, so its full name is used instead.
        if (any.getClass().isAnonymousClass()) {
            String name = any.getClass().getName();
            return name;
        }
        String simpleName = any.getClass().getSimpleName();
        return simpleName;
    }
}
