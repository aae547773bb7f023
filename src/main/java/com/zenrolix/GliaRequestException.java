/*
 * Checked exception that wraps a GliaException, which is either passed in directly or built from a
 * message and a cause.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.GliaException;

public class GliaRequestException extends Exception {
    public final GliaException gliaException;

    public GliaRequestException(GliaException gliaException) {
        this.gliaException = gliaException;
    }

    public GliaRequestException(String message, GliaException.Cause cause) {
        this.gliaException = new GliaException(message, cause);
    }
}
