/*
 * Holds one JS bridge configuration as an immutable reference.
 */
package com.zenrolix;

import org.jetbrains.annotations.NotNull;

public final class ConfigHolder2 {

    public final BaseJsBridge config;

    public ConfigHolder2(@NotNull BaseJsBridge config) {
        this.config = config;
    }
}
