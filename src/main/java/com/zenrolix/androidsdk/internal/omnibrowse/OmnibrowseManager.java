/*
 * Serves the omnibrowse side of the SDK: it fetches the visitor code and publishes two event
 * streams, incoming engagement requests and current engagements. The constructor builds both
 * streams from the engagement manager and registers them in a SubscriptionRegistry under the event
 * names. The on and off methods then add or remove listener consumers through that registry by
 * event name. getVisitorCode loads the visitor once, asks the visitor-code service with the
 * visitor's token, site id and id, and checks the reply with ResponseHandler.DEFAULT.
 */
package com.zenrolix.androidsdk.internal.omnibrowse;

import android.annotation.SuppressLint;

import com.zenrolix.EndpointConfig;
import com.zenrolix.androidsdk.Engagement;
import com.zenrolix.androidsdk.GliaException;
import com.zenrolix.androidsdk.IncomingEngagementRequest;
import com.zenrolix.androidsdk.RequestCallback;
import com.zenrolix.androidsdk.internal.SdkComponents;
import com.zenrolix.androidsdk.internal.network.ResponseHandler;
import com.zenrolix.androidsdk.omnibrowse.Omnibrowse;
import com.zenrolix.androidsdk.omnibrowse.OmnibrowseEngagement;
import com.zenrolix.androidsdk.omnibrowse.VisitorCode;
import com.zenrolix.EngagementInternal;
import com.zenrolix.VisitorInternal;
import com.zenrolix.IncomingEngagementRequestImpl;
import com.zenrolix.EngagementInfo;
import com.zenrolix.SubscriptionRegistry;
import com.zenrolix.VisitorCodeService;
import com.zenrolix.Logger;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.observables.ConnectableObservable;

import java.util.Optional;
import java.util.function.Consumer;

public class OmnibrowseManager implements Omnibrowse {
    // Marker emitted when an engagement ends; filtered out before reaching listeners.
    private static final Object IGNORE = new Object();

    private final SdkComponents apiDeps;
    private final EndpointConfig environment;
    private final SubscriptionRegistry eventProxy;
    private static final String TAG = "Glia:OmniBrowse";

    public OmnibrowseManager(EndpointConfig environment, SdkComponents apiDeps) {
        this.environment = environment;
        this.apiDeps = apiDeps;
        Observable<IncomingEngagementRequest> incomingEngagementRequests = createIncomingRequestObservable(apiDeps.engagementManager);
        Observable<OmnibrowseEngagement> omnibrowseEngagements = createEngagementObservable();

        eventProxy = new SubscriptionRegistry();
        eventProxy.registerObservable(Omnibrowse.Events.ENGAGEMENT_REQUEST.getName(), incomingEngagementRequests);
        eventProxy.registerObservable(Omnibrowse.Events.ENGAGEMENT.getName(), omnibrowseEngagements);
    }

    /**
     * The subscription is not kept; the result reaches the caller only through the callback, which
     * gets either a value or an error wrapped in a GliaException.
     */
    @SuppressLint("CheckResult")
    @Override
    public void getVisitorCode(RequestCallback<VisitorCode> callback) {
        apiDeps.visitorController.fetchVisitorOnce().flatMap(this::fetchVisitorCode)
                .subscribe(
                        visitorCode -> callback.onResult(visitorCode, null),
                        error -> {
                            Logger.INSTANCE.e(TAG, error.getMessage(), error);
                            callback.onResult(null, GliaException.from(error));
                        }
                );
    }

    private Single<VisitorCode> fetchVisitorCode(VisitorInternal visitor) {
        // handleExpectingBody turns an HTTP error or a missing body into a failed Single.
        return apiDeps.retrofitFactory.createForConfig(environment).create(VisitorCodeService.class).getVisitorCode(visitor.getAccessTokenData(), environment.getCoreConfiguration().getSiteId(), visitor.getVisitorId())
                .flatMap(ResponseHandler.DEFAULT::handleExpectingBody);
    }

    private Observable<IncomingEngagementRequest> createIncomingRequestObservable(com.zenrolix.EngagementController engagementApi) {
        // Only proactive requests whose platform is "omnibrowse" are passed on. Others are dropped.
        return engagementApi.observeProactiveEngagements()
                .filter(request -> "omnibrowse".equals(((EngagementInfo) request).getPlatform()))
                .map(request -> new IncomingEngagementRequestImpl((EngagementInfo) request, engagementApi));
    }

    private Observable<OmnibrowseEngagement> createEngagementObservable() {
        // Emits one wrapper per engagement id, and only for omnibrowse engagements.
        ConnectableObservable<Object> engagements = apiDeps.engagementManager.observeCurrentEngagement()
                .filter(Optional::isPresent).map(Optional::get)
                // Keyed by id like the omnicore stream, so state updates of one engagement don't
                // build a new engagement object.
                .distinctUntilChanged(EngagementInternal::getEngagementId)
                .filter(EngagementInternal::isOmnibrowse)
                .map(this::buildBrowserifyEngagement)
                .switchMap(engagement -> {
                    Observable<Object> engagementEnd = createEngagementEndObservable(engagement);
                    return Observable.merge(Observable.just(engagement), engagementEnd);
                })
                .replay(1);
        engagements.connect();
        return engagements
                .filter(event -> event != IGNORE)
                .cast(OmnibrowseEngagement.class);
    }

    private static Observable<Object> createEngagementEndObservable(OmnibrowseEngagement engagement) {
        // Completes when the engagement fires END, then emits the IGNORE marker once.
        return Completable.create(emitter -> engagement.on(Engagement.Events.END, (Runnable) emitter::onComplete))
                .toSingleDefault(IGNORE)
                .toObservable();
    }

    private OmnibrowseEngagement buildBrowserifyEngagement(EngagementInternal engagementNonce) {
        return new OmnibrowseEngagement(engagementNonce, environment, apiDeps);
    }


    @Override
    public <T> void on(Omnibrowse.OmnibrowseEvent<T> event, Consumer<T> consumer) {
        // The raw casts drop the generic types so the event's declared type and consumer fit the
        // registry's signature.
        eventProxy.subscribeConsumer(event.getName(), (Class) event.getType(), (Consumer) consumer);
    }

    @Override
    public <T> void off(Omnibrowse.OmnibrowseEvent<T> event, Consumer<T> consumer) {
        // Holds the registry's monitor while removing the one consumer directly from its consumers
        // map.
        synchronized (eventProxy) {
            SubscriptionRegistry.removeSubscription(eventProxy.consumers, event.getName(), consumer);
        }
    }

    @Override
    public <T> void off(Omnibrowse.OmnibrowseEvent<T> event) {
        // Removes every consumer registered under this event's name.
        eventProxy.unsubscribeAll(event.getName());
    }
}
