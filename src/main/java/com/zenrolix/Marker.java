package com.zenrolix;

/**
 * Interface with no methods, so implementing it adds no behaviour.
 */
public interface Marker {
}
