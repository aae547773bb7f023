/*
 * Represents one engagement request by id and exposes its outcome both as an Optional and as an
 * OUTCOME event. The constructor creates a one-slot replay subject and registers it with the
 * listener registry under the OUTCOME name. It then subscribes to the repository's update stream
 * and publishes the first outcome that passes the filter and mapping steps. Because the subject
 * replays its last value, listeners added after the outcome arrives still receive it.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.EngagementRequest;

import io.reactivex.rxjava3.subjects.ReplaySubject;

import java.util.Optional;
import java.util.function.Consumer;

public class EngagementRequestImpl implements EngagementRequest {

    public final String requestId;
    public final EngagementController core;
    public final SubscriptionRegistry listeners;
    public final ReplaySubject<Outcome> outcomeSubject;

    public EngagementRequestImpl(String requestId, EngagementController core) {
        // Size 1 keeps only the latest outcome for getValue and for late subscribers.
        this.outcomeSubject = ReplaySubject.createWithSize(1);
        this.requestId = requestId;
        this.core = core;
        this.listeners = new SubscriptionRegistry();
        this.listeners.registerObservable(EngagementRequest.Events.OUTCOME.getName(), this.outcomeSubject);
        // Runs last, so the subject and the registry exist before any outcome can be published.
        this.listenForOutcome(requestId);
    }

    @Override
    public String getId() {
        return this.requestId;
    }

    @Override
    public Optional<Outcome> getOutcome() {
        // Empty until publishOutcome has been called.
        return Optional.ofNullable(
            this.outcomeSubject.getValue()
        );
    }

    @Override
    public <T> void on(EngagementRequestEvent<T> event, Consumer<T> consumer) {
        this.listeners.subscribeConsumer(event.getName(), event.getType(), consumer);
    }

    @Override
    public void on(EngagementRequestEvent<? super Void> event, Runnable runnable) {
        this.listeners.subscribeRunnable(event.getName(), runnable);
    }

    @Override
    public <T> void off(EngagementRequestEvent<T> event, Consumer<T> consumer) {
        String name = event.getName();
        synchronized (this.listeners) {
            SubscriptionRegistry.removeSubscription(
                this.listeners.consumers, name, consumer
            );
        }
    }

    @Override
    public void off(EngagementRequestEvent<? super Void> event, Runnable runnable) {
        String name = event.getName();
        synchronized (this.listeners) {
            SubscriptionRegistry.removeSubscription(
                this.listeners.runnables, name, runnable
            );
        }
    }

    public final void listenForOutcome(String requestId) {
        // firstOrError stops at the first update that survives the filter and the mapOptional
        // step. If the stream completes before such an update arrives, the error branch logs
        // instead.
        this.core.getRepository().updates
            .filter(EngagementPredicate.INSTANCE)
            .map(EngagementExtractor.instance)
            .map(JsonParseFunction.instance)
            .mapOptional(new StringArgFunction(requestId))
            .firstOrError()
            .subscribe(
                outcome -> publishOutcome((Outcome) outcome),
                error -> logError((Throwable) error)
            );
    }

    public final synchronized void publishOutcome(Outcome outcome) {
        this.outcomeSubject.onNext(outcome);
    }

    public static void logError(Throwable e) {
        Logger.INSTANCE.error(
            "Glia:EngagementRequest",
            "Error listening for Engagement Request outcome", e
        );
    }
}
