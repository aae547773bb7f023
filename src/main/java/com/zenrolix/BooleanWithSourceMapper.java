/*
 * Pairs each Boolean emitted by a stream with the WebViewMessenger fixed at construction, and
 * wraps both in an EngagementBase.Payload.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

public final class BooleanWithSourceMapper implements Function {
    public final WebViewMessenger source;

    public BooleanWithSourceMapper(WebViewMessenger source) {
      this.source = source;
    }

    @Override
    public final Object apply(Object obj) {
       Boolean payload = (Boolean) obj;
       return new EngagementBase.Payload(this.source, payload);
    }
}
