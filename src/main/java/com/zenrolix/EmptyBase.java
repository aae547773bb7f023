/*
 * Abstract class with no members, so subclasses inherit nothing from it.
 */
package com.zenrolix;

public abstract class EmptyBase {
}
