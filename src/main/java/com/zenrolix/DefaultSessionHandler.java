package com.zenrolix;

import org.jetbrains.annotations.NotNull;

/**
 * Adds nothing to InternalPhoenixChannel and only wraps the given channel.
 */
public final class DefaultSessionHandler extends InternalPhoenixChannel {
    public DefaultSessionHandler(@NotNull EngagementChannel delegate) {
        super(delegate);
    }
}
