/*
 * Immutable holder for a single EmptyContract value.
 */
package com.zenrolix;

import org.jetbrains.annotations.NotNull;

public final class MediaHolder {
    public final EmptyContract contract;

    public MediaHolder(@NotNull EmptyContract contract) {
        this.contract = contract;
    }
}
