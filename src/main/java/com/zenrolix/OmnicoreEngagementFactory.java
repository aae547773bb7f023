/*
 * Maps each internal engagement to an omnicore engagement channel created from the stream's
 * services, core and state.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.omnicore.OmnicoreEngagement;

import io.reactivex.rxjava3.functions.Function;

public final class OmnicoreEngagementFactory implements Function {
    public final EngagementStream receiver;

    public OmnicoreEngagementFactory(EngagementStream engagementStream) {
        this.receiver = engagementStream;
    }

    @Override
    public final Object apply(Object p0) {
        EngagementInternal state = (EngagementInternal) p0;
        EngagementStream stream = this.receiver;
        // The cast throws ClassCastException if the created channel is not an OmnicoreEngagement,
        // and that error ends the stream.
        return (OmnicoreEngagement) stream.services.createChannel(state, stream.core, stream.state);
    }
}
