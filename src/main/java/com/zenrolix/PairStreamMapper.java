/*
 * For each token pair, switches to the controller's visitor observable and replaces every visitor
 * it emits with that pair.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import kotlin.Pair;

public final class PairStreamMapper implements Function {
    public final VisitorChatController receiver;

    public PairStreamMapper(VisitorChatController apiClient) {
        this.receiver = apiClient;
    }

    @Override
    public final Object apply(Object p0) {
        Pair pair = (Pair) p0;
        // The pair is fixed when this mapper runs, so later visitors carry it unchanged.
        return this.receiver.getVisitorObservable().map(new PairValueMapper(pair));
    }
}
