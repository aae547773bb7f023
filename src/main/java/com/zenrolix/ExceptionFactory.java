/*
 * Builds a GliaException from a phase label and a status code.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.GliaException;

public interface ExceptionFactory {

    GliaException createException(String phase, int statusCode);
}
