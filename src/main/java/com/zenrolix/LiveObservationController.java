/*
 * Holds the live observation streaming state as a replayed stream and sends state messages over a
 * given WebViewMessenger. The disposables container and the messenger stream are kept for the
 * owner; sending does not read the state stream.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.processors.BehaviorProcessor;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;

public final class LiveObservationController {
    public final BehaviorProcessor stateProcessor;
    public final Observable stateObservable;
    public final CompositeDisposable disposables;
    public final Observable observable;

    public LiveObservationController(@NotNull Observable<WebViewMessenger> observable) {
        super();
        this.observable = observable;
        this.disposables = new CompositeDisposable();
        // The processor starts at ONGOING, so a subscriber that arrives before any update still
        // receives that state at once.
        BehaviorProcessor<StreamingState> processor = BehaviorProcessor.createDefault(StreamingState.ONGOING);
        this.stateProcessor = processor;
        // onBackpressureLatest keeps only the newest state when downstream falls behind, and the
        // result is exposed as an Observable.
        this.stateObservable = processor.onBackpressureLatest().toObservable();
    }

    public final void sendStreamingState(final StreamingState state, final WebViewMessenger webViewMessenger) {
        String tag = ClassNames.getClassTag(this);
        StringBuilder sb = new StringBuilder();
        sb.append("sending Live Observation streaming state: ");
        sb.append(state);
        // Sent on the "liveobservation-video-state" event, with the state's own payload and a
        // one-element array holding "cobrowse" as the third argument.
        webViewMessenger.sendMessage("liveobservation-video-state", state.asPayload(), new JSONArray().put("cobrowse"));
    }
}
