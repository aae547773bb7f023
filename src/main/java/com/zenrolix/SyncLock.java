/*
 * A single shared object that code can use as a common monitor to synchronize on.
 */
package com.zenrolix;

public abstract class SyncLock {
    public static final Object LOCK = new Object();
}
