/*
 * Holds two final raw ConcurrentHashMaps, listeners and observers, each created when the instance
 * is built.
 */
package com.zenrolix;

import java.util.concurrent.ConcurrentHashMap;

public final class ConcurrentMapStore {
	public final ConcurrentHashMap listeners = new ConcurrentHashMap();
	public final ConcurrentHashMap observers = new ConcurrentHashMap();
}
