/*
 * Marker interface with no members; visitor tokens are passed around as this type.
 */
package com.zenrolix;

public interface Token {
}
