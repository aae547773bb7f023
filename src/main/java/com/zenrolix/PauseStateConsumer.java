/*
 * Applies a stream pause or resume signal to a live observation manager. A paused status with a
 * reason disables the connection's tracks, emits "paused" on its changes stream and publishes the
 * reason's streaming state. A resume status first checks the manager's table of pause reasons. If
 * any reason is still active, only that reason's state is republished and the stream stays paused.
 * Otherwise the tracks are re-enabled, "resumed" is emitted and ONGOING is published.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.LogLevel;
import com.zenrolix.telemetry_lib.EventAttribute;
import com.zenrolix.telemetry_lib.GliaLogger;
import com.zenrolix.telemetry_lib.LogEvents;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.Iterator;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class PauseStateConsumer implements Consumer {
    public final LiveObservationManager observationManager;

    public PauseStateConsumer(LiveObservationManager observationManager) {
        this.observationManager = observationManager;
    }

    public final void handlePauseState(EngagementConfig.StreamStatus streamStatus) {
        streamStatus.getClass();
        boolean isPaused = streamStatus.isPaused;
        String message = "LiveObservationManager - pausedResumedStateObservable pauseStateInfo.isPaused " + streamStatus.isPaused;
        if (isPaused) {
            // A pause without a reason is ignored entirely.
            if (streamStatus.reason == null) {
                return;
            }
            EngagementConfig.PauseReason reason = streamStatus.reason;
            LiveObservationManager manager = this.observationManager;
            manager.getClass();
            MediaStreamSource connection = (MediaStreamSource) manager.connection.get();
            // With no current connection, nothing is logged or published, not even the state.
            if (connection == null) {
                return;
            }
            Logger.instance.log(LogLevel.INFO, "Glia:LiveObservation", "Live Observation video stream paused", null);
            GliaLogger.i(LogEvents.MEDIA_PAUSED, null, MapsKt.mapOf(TuplesKt.to(EventAttribute.MediaType.INSTANCE, "live_observation")));
            // Tracks are switched off before "paused" is emitted and the state published, so
            // observers of either already find the tracks off.
            connection.setTracksEnabled(false);
            connection.changes.onNext("paused");
            LiveObservationController controller = manager.statusHolder;
            controller.getClass();
            controller.stateProcessor.onNext(reason.getStreamingState());
            return;
        }
        LiveObservationManager manager2 = this.observationManager;
        boolean anyPauseActive = false;
        // A pause reason counts as active when its map value is true; an empty map means none is
        // active.
        if (!manager2.state.pauseStates.isEmpty()) {
            Iterable pauseEntries = manager2.state.pauseStates.entrySet();
            pauseEntries.getClass();
            Iterator entryIterator = pauseEntries.iterator();
            while (true) {
                if (!entryIterator.hasNext()) {
                    break;
                }
                Object element = entryIterator.next();
                Object value = ((Map.Entry) element).getValue();
                if ((Boolean) value) {
                    anyPauseActive = true;
                    break;
                }
            }
        }
        if (anyPauseActive) {
            Iterable iterable = manager2.state.pauseStates.entrySet();
            iterable.getClass();
            Iterator iterator2 = iterable.iterator();
            Object entry;
            // Finds the first active entry in the map's iteration order; since the scan above
            // found one, entry is normally non-null here. With two reasons active, the one
            // iterated first decides the published state.
            while (true) {
                if (!iterator2.hasNext()) {
                    entry = null;
                    break;
                }
                entry = iterator2.next();
                Object value2 = ((Map.Entry) entry).getValue();
                if ((Boolean) value2) {
                    break;
                }
            }
            Map.Entry entry2 = (Map.Entry) entry;
            EngagementConfig.PauseReason firstActiveReason = entry2 != null ? (EngagementConfig.PauseReason) entry2.getKey() : null;
            if (firstActiveReason != null) {
                LiveObservationController controller2 = manager2.statusHolder;
                controller2.getClass();
                StreamingState status2 = firstActiveReason.getStreamingState();
                controller2.stateProcessor.onNext(status2);
                return;
            }
            return;
        }
        // Reached only when no reason is active; with no connection the resume is dropped and
        // ONGOING is not published.
        MediaStreamSource connection2 = (MediaStreamSource) manager2.connection.get();
        if (connection2 == null) {
            return;
        }
        Logger.instance.log(LogLevel.INFO, "Glia:LiveObservation", "Live Observation video stream resumed", null);
        GliaLogger.i(LogEvents.MEDIA_RESUMED, null, MapsKt.mapOf(TuplesKt.to(EventAttribute.MediaType.INSTANCE, "live_observation")));
        // Reverses the pause path in the same order: tracks re-enabled, then "resumed" emitted,
        // then ONGOING published.
        connection2.setTracksEnabled(true);
        connection2.changes.onNext("resumed");
        LiveObservationController controller3 = manager2.statusHolder;
        controller3.getClass();
        controller3.stateProcessor.onNext(StreamingState.ONGOING);
    }

    @Override
    public final void accept(Object obj) {
        EngagementConfig.StreamStatus streamStatus = (EngagementConfig.StreamStatus) obj;
        this.handlePauseState(streamStatus);
    }
}
