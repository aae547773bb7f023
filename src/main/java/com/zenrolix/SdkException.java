/*
 * A checked exception that carries only a non-null message, with no cause or extra fields.
 */
package com.zenrolix;

import org.jetbrains.annotations.NotNull;

public final class SdkException extends Exception {

    public SdkException(@NotNull String message) {
        super(message);
    }

}
