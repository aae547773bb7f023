/*
 * Stateless RxJava mapper, shared through INSTANCE, that turns each emitted EngagementInternal
 * into its engagement id.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

public final class ChannelPayloadMapper implements Function {
    public static final ChannelPayloadMapper INSTANCE = new ChannelPayloadMapper();

    @Override
    public final Object apply(Object obj) {
        EngagementInternal engagementInternal = (EngagementInternal) obj;
        engagementInternal.getClass();
        return engagementInternal.getEngagementId();
    }
}
