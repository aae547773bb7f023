/*
 * Sets the global telemetry visitor-id attribute from each visitor passed in, using one shared
 * stateless instance.
 */
package com.zenrolix;

import com.zenrolix.telemetry_lib.GliaTelemetry;
import com.zenrolix.telemetry_lib.GlobalAttribute;

import io.reactivex.rxjava3.functions.Consumer;

public final class VisitorIdTelemetryConsumer implements Consumer<VisitorInternal> {
    public static final VisitorIdTelemetryConsumer instance = new VisitorIdTelemetryConsumer();

    public VisitorIdTelemetryConsumer() {
    }

    @Override
    public final void accept(VisitorInternal visitor) {
        GliaTelemetry.setGlobalAttribute(GlobalAttribute.VisitorId.INSTANCE, visitor.getVisitorId());
    }
}
