/*
 * Contract for a holder that exposes a value and can be disposed.
 */
package com.zenrolix;

public interface Disposer {
    Object getValue();

    void dispose();
}
