/*
 * Drives live observation for an engagement. It listens to handshake events, resolves each request
 * and updates state, then tears down when the connection closes or the engagement completes. Every
 * subscription made in the constructor is kept in one CompositeDisposable, so resetSession ends
 * all of them together. activeSession and connection are atomic references, set from stream
 * callbacks and cleared by the teardown paths.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.LogLevel;
import com.zenrolix.androidsdk.internal.AppDependencies;
import com.zenrolix.androidsdk.internal.AppLifecycleObserver.AppLifeState;
import com.zenrolix.telemetry_lib.EventAttribute;
import com.zenrolix.telemetry_lib.GliaLogger;
import com.zenrolix.telemetry_lib.LogEvents;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

public final class LiveObservationManager {

    public final EngagementConfig state;
    public final Observable<Integer> liveEvents;
    public final LiveObservationController statusHolder;
    public final CompositeDisposable disposables;
    public final AtomicReference<CommunicationController> activeSession;
    public final AtomicReference<MediaStreamSource> connection;

    /**
     * Adapts the app dependencies and the frame rate use case into the streams the main
     * constructor takes. The completion is read once from the controller's current value.
     */
    public LiveObservationManager(
        @NotNull CobraHandshake cobraHandshake,
        @NotNull ConferenceSession controller,
        @NotNull AppDependencies dependencies,
        @NotNull EngagementConfig config,
        @NotNull LiveObservationFrameRateUseCase fps,
        @NotNull LiveObservationController statusHolder
    ) {
        // combineLatest emits nothing until both network states and the site info lookup have
        // produced a value.
        this(
            cobraHandshake,
            dependencies.getLifecycleTracker().getStates(),
            controller.completion.getValue(),
            config,
            Observable.combineLatest(
                fps.networkStates,
                fps.networkRepo.createSingle().toObservable(),
                new ObservationFpsCalculator(fps)
            ),
            statusHolder
        );
    }

    public LiveObservationManager(
        @NotNull CobraHandshake cobraHandshake,
        @NotNull Observable<AppLifeState> appStates,
        @NotNull Completable completion,
        @NotNull EngagementConfig config,
        @NotNull Observable<Integer> liveEvents,
        @NotNull LiveObservationController statusHolder
    ) {
        this.state = config;
        this.liveEvents = liveEvents;
        this.statusHolder = statusHolder;
        this.disposables = new CompositeDisposable();
        this.activeSession = new AtomicReference<>();
        this.connection = new AtomicReference<>();
        // Subscriptions start inside the constructor, so events can reach the consumers before the
        // caller holds the object.
        this.disposables.add(observeLiveEvents(cobraHandshake));
        this.disposables.add(observeCompletion(completion));
        this.disposables.add(appStates.subscribe(
            new BackgroundStateConsumer(this), LifecycleErrorLogger.INSTANCE
        ));
        this.disposables.add(config.pauseStatusUpdates.subscribe(
            new PauseStateConsumer(this),
            LiveObservationErrorLogger2.instance
        ));
    }

    public final Disposable observeLiveEvents(CobraHandshake handshake) {
        // Each switchMap drops the previous inner stream when a newer handshake event or call
        // state arrives, so only the latest request is processed.
        return handshake.events
            .doOnNext(new SessionSwapper(this))
            .switchMap(CallStateExtractor.INSTANCE)
            .doOnNext(LiveObservationRequestHandler.INSTANCE)
            .doOnError(LiveObservationErrorLogger3.INSTANCE)
            .switchMap(new RequestResolver(this))
            .doOnNext(LiveObservationAcceptLogger.INSTANCE)
            .doOnNext(new IntervalCombiner(this))
            .doOnError(LiveObservationErrorLogger.instance)
            .doOnNext(new LiveStateConsumer(this))
            .doOnNext(LiveObservationLogger.INSTANCE)
            .ignoreElements()
            .subscribe(
                () -> onConnectionClosed(this), LiveObservationErrorHandler.instance
            );
    }

    public final Disposable observeCompletion(Completable completion) {
        // resetSession clears this.disposables, which also ends this subscription and the live
        // event one.
        return completion
            .subscribe(
                () -> resetSession(this),
                EngagementEndErrorLogger.INSTANCE
            );
    }

    public static void onConnectionClosed(LiveObservationManager manager) {
        Logger.INSTANCE.log(LogLevel.INFO, "Glia:LiveObservation", "Live Observation connection closed", null);
        GliaLogger.i(LogEvents.MEDIA_STOPPED, null, MapsKt.mapOf(
            TuplesKt.to(EventAttribute.MediaType.INSTANCE, "live_observation")
        ));
        // Only the connection is dropped here. activeSession and the manager's own subscriptions
        // are left in place, unlike in resetSession.
        manager.connection.set(null);
        LiveObservationController statusHolder = manager.statusHolder;
        statusHolder.disposables.clear();
        // ONGOING is pushed only after the holder's subscriptions are cleared.
        statusHolder.stateProcessor.onNext(StreamingState.ONGOING);
    }

    public static void resetSession(LiveObservationManager manager) {
        CommunicationController controller = manager.activeSession.get();
        if (controller != null) {
            // The controller is closed while holding its monitor, so it does not run alongside
            // other code synchronized on that controller.
            synchronized (controller) {
                controller.close();
            }
        }
        manager.activeSession.set(null);
        manager.connection.set(null);
        // clear disposes every held subscription but leaves the CompositeDisposable usable, so
        // later adds still take effect.
        manager.disposables.clear();
        LiveObservationController statusHolder = manager.statusHolder;
        statusHolder.disposables.clear();
        statusHolder.stateProcessor.onNext(StreamingState.ONGOING);
    }
}
