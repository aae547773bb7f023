package com.zenrolix;

/**
 * Marker interface.
 */
public interface EventMarker {
}
