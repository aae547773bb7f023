package com.zenrolix;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the FeatureFlagSource given at construction, fixed for the holder's lifetime.
 */
public final class ServiceHolder {
    @NotNull
    public final FeatureFlagSource service;

    public ServiceHolder(@NotNull FeatureFlagSource service) {
        this.service = service;
    }
}
