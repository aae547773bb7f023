/*
 * PhoenixChannelProvider subclass that adds nothing beyond handing its ConnectionManager to the
 * superclass constructor.
 */
package com.zenrolix;

import org.jetbrains.annotations.NotNull;

public final class ConnectionChannelProvider extends PhoenixChannelProvider {
    public ConnectionChannelProvider(@NotNull ConnectionManager connectionManager) {
        super(connectionManager);
        connectionManager.getClass();
    }
}
