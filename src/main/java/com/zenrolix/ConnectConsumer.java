/*
 * Shared stateless consumer that starts the connection of the client held by each
 * PhoenixChannelProvider it receives.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

public final class ConnectConsumer implements Consumer {
    public static final ConnectConsumer instance = new ConnectConsumer();

    @Override
    public final void accept(Object client) {
        PhoenixChannelProvider provider = (PhoenixChannelProvider) client;
        provider.client.connect();
    }
}
