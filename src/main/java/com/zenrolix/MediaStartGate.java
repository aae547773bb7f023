/*
 * RxJava function that returns an Observable for each incoming Pair and swallows the first pair
 * after the start flag is raised. While startedFlag holds true, it logs a MEDIA_STARTED telemetry
 * event built from the stored engagement key and the pair's MediaEventType, clears the flag and
 * returns an empty Observable. Otherwise it wraps the pair in a one-item Observable. The
 * AtomicReference is shared with whoever sets it, so each time it is set to true, one pair is
 * logged and dropped.
 */
package com.zenrolix;

public final class MediaStartGate implements io.reactivex.rxjava3.functions.Function {
    public final java.util.concurrent.atomic.AtomicReference startedFlag;
    public final MediaManager mediaLogger;
    public final MediaSourceKey engagement;

    public MediaStartGate(java.util.concurrent.atomic.AtomicReference startedFlag, MediaManager mediaLogger, MediaSourceKey engagement) {
        this.startedFlag = startedFlag;
        this.mediaLogger = mediaLogger;
        this.engagement = engagement;
    }

    @Override
    public final Object apply(Object obj) {
        kotlin.Pair pair = (kotlin.Pair) obj;


        // Unboxes the flag; it must hold a Boolean before the first item arrives, because a null
        // value throws NullPointerException.
        if ((Boolean) startedFlag.get()) {
            MediaSourceKey sourceKey = engagement;
            MediaEventType eventType = (MediaEventType) pair.getFirst();
            com.zenrolix.telemetry_lib.LogEvents event = com.zenrolix.telemetry_lib.LogEvents.MEDIA_STARTED;


            com.zenrolix.telemetry_lib.GliaLogger.i(event, null, MediaManager.buildEventAttributes(sourceKey, eventType));
            // Clearing the flag makes later pairs skip the log and flow through unchanged.
            startedFlag.set(false);
            return io.reactivex.rxjava3.core.Observable.empty();
        } else {
            return io.reactivex.rxjava3.core.Observable.just(pair);
        }
    }
}
