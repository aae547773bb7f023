package com.zenrolix;

import org.jetbrains.annotations.NotNull;

/**
 * Holds one channel configuration; the reference is final after construction.
 */
public final class ConfigHolder2 {

    public final InternalPhoenixChannel config;

    public ConfigHolder2(@NotNull InternalPhoenixChannel config) {
        this.config = config;
    }
}
