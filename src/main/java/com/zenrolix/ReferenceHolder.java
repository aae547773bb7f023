/*
 * Immutable holder for one non-null AwaitableResultSource, set once at construction.
 */
package com.zenrolix;

import org.jetbrains.annotations.NotNull;

public final class ReferenceHolder {
    @NotNull
    public final AwaitableResultSource value;

    public ReferenceHolder(@NotNull AwaitableResultSource value) {
        this.value = value;
    }
}
