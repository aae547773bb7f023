package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import kotlin.Pair;

public final class PairStreamMapper implements Function {
    public final ApiClient receiver;

    public PairStreamMapper(ApiClient apiClient) {
        this.receiver = apiClient;
    }

    @Override
    public final Object apply(Object p0) {
        Pair pair = (Pair) p0;
        // Each pair starts a new visitor observation, and every emission of it is replaced by that
        // pair.
        return this.receiver.visitorSource.observe().map(new PairValueMapper(pair));
    }
}
