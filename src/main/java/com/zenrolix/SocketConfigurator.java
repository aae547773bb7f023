package com.zenrolix;

import com.zenrolix.phoenix.channels.client.socket.configuration.SocketConfigurationBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Builds socket configuration callbacks that install a params supplier on a
 * SocketConfigurationBuilder.
 */
public abstract class SocketConfigurator {

    public static final Function1 asBuilderAction(Function0 paramsSupplier) {
        return builder -> applyParams(paramsSupplier, (SocketConfigurationBuilder) builder);
    }

    public static final Unit applyParams(Function0 paramsSupplier, SocketConfigurationBuilder builder) {
        // The supplier itself goes to params, not a value read from it, so when it runs depends on
        // the builder. Returning Unit satisfies Function1.
        builder.params(paramsSupplier);
        return Unit.INSTANCE;
    }
}
