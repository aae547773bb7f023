/*
 * RxJava step that builds CommunicationController.Options from a channel and ready-message pair.
 * It adds the stored params and context from its two collaborators.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.functions.Function;

import kotlin.Pair;

public final class MediaUpgradeFactory implements Function<Pair<? extends ConnectionChannel, ? extends ReadyMessage>, CommunicationController.Options> {
    public final UrlConfig factory;
    public final EngagementSession config;

    public MediaUpgradeFactory(UrlConfig factory, EngagementSession config) {
        this.factory = factory;
        this.config = config;
    }

    @Override
    public final CommunicationController.Options apply(@NonNull Pair<? extends ConnectionChannel, ? extends ReadyMessage> pair) {
        // A new random double is drawn from the session's generator on every call, so two
        // identical pairs still produce options with different random values.
        return new CommunicationController.Options(
                this.factory.params,
                pair.getFirst(),
                this.config.random.nextDouble(),
                this.config.context,
                pair.getSecond()
        );
    }
}
