/*
 * Mapper, shared through INSTANCE, that turns each EmitterRequestHandler into an Observable over
 * its visitor_volatile event by delegating to observeVolatile.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

import kotlin.collections.MapsKt;

public final class VisitorVolatileMapper implements Function {
    public static final VisitorVolatileMapper INSTANCE = new VisitorVolatileMapper();

    public static Observable observeVolatile(EmitterRequestHandler handler) {
        handler.getClass();
        // The event name gets a prefix, so a handler whose eventName is x observes
        // "visitor_volatile:x" with an empty parameter map.
        return handler.observe("visitor_volatile:" + handler.eventName, MapsKt.emptyMap());
    }

    @Override
    public final Object apply(Object obj) {
        EmitterRequestHandler emitterRequestHandler = (EmitterRequestHandler) obj;
        return VisitorVolatileMapper.observeVolatile(emitterRequestHandler);
    }
}
