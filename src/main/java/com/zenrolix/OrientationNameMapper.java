/*
 * Shared function that maps an Integer orientation code to a name: 1 gives portrait, 2 gives
 * landscape and anything else gives unknown.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

public final class OrientationNameMapper implements Function {
    public static final OrientationNameMapper INSTANCE = new OrientationNameMapper();

    @Override
    public final Object apply(Object value) {
        // Unboxing a null Integer throws NullPointerException here.
        return cameraOrientationName((Integer) value);
    }

    private static String cameraOrientationName(int orientation) {
        switch (orientation) {
            case 1:
                return "portrait";
            case 2:
                return "landscape";
            default:
                return "unknown";
        }
    }
}
