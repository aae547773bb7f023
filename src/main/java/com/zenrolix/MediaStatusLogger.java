/*
 * Consumer that logs media status changes to telemetry. Each event is a pair of media event type
 * and Media.Status. The type and the session key become attributes, and the status picks a
 * stopped, paused or resumed info event.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.comms.Media;
import com.zenrolix.telemetry_lib.GliaLogger;
import com.zenrolix.telemetry_lib.LogEvents;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;

public final class MediaStatusLogger implements Consumer {
    public final MediaManager tracker;
    public final MediaSourceKey session;

    public MediaStatusLogger(MediaManager tracker, MediaSourceKey session) {
        this.tracker = tracker;
        this.session = session;
    }

    @Override
    public final void accept(Object value) {
        Pair event = (Pair) value;
        Object first = event.getFirst();
        // The attributes come from the session key and the pair's first element, so all three
        // branches log the same context.
        Map attributes = MediaManager.buildEventAttributes(session, (MediaEventType) first);
        Object second = event.getSecond();
        // The switch map turns the status ordinal into case numbers 1 to 3. A status the map gives
        // no case for reaches default and throws NoWhenBranchMatchedException, so logging a new
        // status means extending both the map and these cases.
        switch (MediaStatusSwitchMap.$SwitchMap$com$glia$androidsdk$comms$Media$Status[((Media.Status) second).ordinal()]) {
            case 1:
                GliaLogger.i(LogEvents.MEDIA_STOPPED, (String) null, attributes);
                break;
            case 2:
                GliaLogger.i(LogEvents.MEDIA_PAUSED, (String) null, attributes);
                break;
            case 3:
                GliaLogger.i(LogEvents.MEDIA_RESUMED, (String) null, attributes);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

    }
}
