/*
 * Folds a string into a running hash as (str.hashCode() + hash) * prime, wrapping on int overflow.
 */
package com.zenrolix;

public abstract class HashUtils {
    public static int combineHash(String str, int hash, int prime) {
        return ((str.hashCode() + hash) * prime);
    }
}
