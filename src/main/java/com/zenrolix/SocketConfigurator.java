package com.zenrolix;

import com.zenrolix.phoenix.channels.client.socket.configuration.SocketConfigurationBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public abstract class SocketConfigurator {

    /**
     * Wraps the params supplier as a builder action. The supplier is passed on to the builder and
     * is not called here.
     */
    public static final Function1 asBuilderAction(Function0 $this$asBuilderAction) {
        return builder -> applyParams($this$asBuilderAction, (SocketConfigurationBuilder) builder);
    }

    public static final Unit applyParams(Function0 $this_asBuilderAction, SocketConfigurationBuilder $this$setup) {
        $this$setup.params($this_asBuilderAction);
        return Unit.INSTANCE;
    }
}
