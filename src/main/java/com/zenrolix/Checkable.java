/*
 * Declares one query, isEnabled, for objects that can report whether they are enabled.
 */
package com.zenrolix;

public interface Checkable {
    boolean isEnabled();
}
