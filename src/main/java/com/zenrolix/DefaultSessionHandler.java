package com.zenrolix;

import org.jetbrains.annotations.NotNull;

/**
 * Adds nothing to BaseJsBridge and only wraps the given channel.
 */
public final class DefaultSessionHandler extends BaseJsBridge {
    public DefaultSessionHandler(@NotNull EngagementChannel delegate) {
        super(delegate);
    }
}
