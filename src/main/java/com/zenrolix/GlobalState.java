/*
 * Holds a single process-wide mutable int, starting at 0, in a class that only it can instantiate.
 */
package com.zenrolix;

public final class GlobalState {

    public static int value;

    private GlobalState() {
    }

    static {
        new GlobalState();
    }
}
