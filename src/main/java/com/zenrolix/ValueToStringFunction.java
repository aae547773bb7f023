package com.zenrolix;

import kotlin.jvm.functions.Function1;

/**
 * Stateless mapper from an engagement to its id; the shared instance can be reused.
 */
public final class ValueToStringFunction implements Function1<EngagementInternal, String> {
    public static final ValueToStringFunction INSTANCE = new ValueToStringFunction();

    @Override
    public final String invoke(EngagementInternal engagement) {
        return engagement.getEngagementId();
    }
}
