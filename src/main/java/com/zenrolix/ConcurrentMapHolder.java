/*
 * Holds two raw ConcurrentHashMaps, listeners and observers, each created with the instance; the
 * fields are final, so the maps are changed only by mutation.
 */
package com.zenrolix;

public final class ConcurrentMapHolder {
    public final java.util.concurrent.ConcurrentHashMap listeners = new java.util.concurrent.ConcurrentHashMap();
    public final java.util.concurrent.ConcurrentHashMap observers = new java.util.concurrent.ConcurrentHashMap();
}
