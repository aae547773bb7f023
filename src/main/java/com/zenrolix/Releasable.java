/*
 * Contract with one release method that takes no arguments and returns nothing.
 */
package com.zenrolix;

public interface Releasable {
    void release();
}
