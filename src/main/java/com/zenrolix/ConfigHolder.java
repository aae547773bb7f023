/*
 * Holds an EventMarker and a PhoenixClientFactory together as one unchangeable pair, both required
 * non-null at construction.
 */
package com.zenrolix;

import org.jetbrains.annotations.NotNull;

public final class ConfigHolder {
    public final EventMarker configuration;

    public final PhoenixClientFactory sessionContext;

    public ConfigHolder(@NotNull EventMarker configuration, @NotNull PhoenixClientFactory sessionContext) {
        this.configuration = configuration;
        this.sessionContext = sessionContext;
    }
}
