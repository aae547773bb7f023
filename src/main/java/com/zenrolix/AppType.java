/*
 * Closed set of three application kinds that other code can switch on.
 */
package com.zenrolix;

public enum AppType {
    APP,
    SDK,
    OTHER
}
