/*
 * Gives subclasses a repeating stream that runs on a scheduler they supply, and a hook, onPoll,
 * that each subclass implements for the stream to call.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public abstract class PollingTask {
    public final Scheduler scheduler;

    public abstract void onPoll();

    public PollingTask(@NotNull Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    /**
     * Static bridge so the dispose action can call onPoll on the given task.
     */
    public static final void invokeOnPoll(PollingTask pollingTask) {
        pollingTask.onPoll();
    }

    // Polls every two seconds; onPoll runs once the subscription is disposed
    public final Observable poll(Function0 function0) {
        // The first tick comes after two seconds, not at once; switchMapMaybe drops the previous
        // tick's pending Maybe when a new tick arrives, so at most one result is awaited.
        return Observable.interval(2L, TimeUnit.SECONDS, this.scheduler).switchMapMaybe((io.reactivex.rxjava3.functions.Function) new MaybeSupplierFunction(function0)).doOnDispose(() -> invokeOnPoll(this));
    }
}
