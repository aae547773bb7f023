/*
 * Base for mapping numeric error codes to GliaException. Subclasses choose a cause for each code,
 * and createException returns null for any code mapped to no cause.
 */
package com.zenrolix;

import androidx.annotation.Nullable;

import com.zenrolix.androidsdk.GliaException;

public abstract class GliaExceptionFactory implements ExceptionFactory {

    @Nullable
    @Override
    public final GliaException createException(String details, int code) {
        GliaException.Cause cause = toCause(code);
        return cause == null ? null : new GliaException(details, cause);
    }

    public abstract GliaException.Cause toCause(int code);
}
