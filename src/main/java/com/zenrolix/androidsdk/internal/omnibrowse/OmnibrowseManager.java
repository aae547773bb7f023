package com.zenrolix.androidsdk.internal.omnibrowse;

import android.annotation.SuppressLint;

import com.zenrolix.a2;
import com.zenrolix.androidsdk.Engagement;
import com.zenrolix.androidsdk.GliaException;
import com.zenrolix.androidsdk.IncomingEngagementRequest;
import com.zenrolix.androidsdk.RequestCallback;
import com.zenrolix.androidsdk.internal.a;
import com.zenrolix.androidsdk.internal.network.ResponseHandler;
import com.zenrolix.androidsdk.omnibrowse.Omnibrowse;
import com.zenrolix.androidsdk.omnibrowse.OmnibrowseEngagement;
import com.zenrolix.androidsdk.omnibrowse.VisitorCode;
import com.zenrolix.c1;
import com.zenrolix.d6;
import com.zenrolix.f2;
import com.zenrolix.h1;
import com.zenrolix.i;
import com.zenrolix.m3;
import com.zenrolix.o3;
import com.zenrolix.q2;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.observables.ConnectableObservable;

import java.util.function.Consumer;

public class OmnibrowseManager implements Omnibrowse {
    // Marker emitted when an engagement ends; filtered out before reaching listeners.
    private static final Object IGNORE = new Object();

    private final a apiDeps;
    private final a2 environment;
    private final m3 eventProxy;
    private static final String TAG = "Glia:OmniBrowse";

    public OmnibrowseManager(a2 environment, a apiDeps) {
        this.environment = environment;
        this.apiDeps = apiDeps;
        Observable<IncomingEngagementRequest> incomingEngagementRequests = createIncomingRequestObservable(apiDeps.c());
        Observable<OmnibrowseEngagement> omnibrowseEngagements = createEngagementObservable();

        eventProxy = new m3();
        eventProxy.a(Omnibrowse.Events.ENGAGEMENT_REQUEST.getName(), incomingEngagementRequests);
        eventProxy.a(Omnibrowse.Events.ENGAGEMENT.getName(), omnibrowseEngagements);
    }

    /**
     * The returned Disposable is dropped. The callback is called exactly once, with either the
     * code or the error.
     */
    @SuppressLint("CheckResult")
    @Override
    public void getVisitorCode(RequestCallback<VisitorCode> callback) {
        apiDeps.p().d().flatMap(this::fetchVisitorCode)
                .subscribe(
                        visitorCode -> callback.onResult(visitorCode, null),
                        error -> {
                            q2.a(TAG, error.getMessage(), error);
                            callback.onResult(null, GliaException.from(error));
                        }
                );
    }

    private Single<VisitorCode> fetchVisitorCode(d6 visitor) {
        // The first argument carries the Bearer scheme. A missing response body becomes an error
        // through handleExpectingBody.
        return ((o3) i.c(environment).create(o3.class)).a("Bearer " + visitor.a(), environment.b().getSiteId(), visitor.c())
                .flatMap(ResponseHandler.DEFAULT::handleExpectingBody);
    }

    private Observable<IncomingEngagementRequest> createIncomingRequestObservable(com.zenrolix.androidsdk.internal.engagement.a engagementApi) {
        // Only proactive requests whose d() equals "omnibrowse" are passed on. Others are dropped.
        return engagementApi.a("proactive")
                .filter(request -> ((h1) request).d().equals("omnibrowse"))
                .map(request -> new f2((h1) request, engagementApi));
    }

    private Observable<OmnibrowseEngagement> createEngagementObservable() {
        ConnectableObservable<Object> engagements = apiDeps.c().c().filter(c1::h)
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
        // Emits IGNORE once, when the engagement ends, and then completes.
        return Completable.create(emitter -> engagement.on(Engagement.Events.END, (Runnable) emitter::onComplete))
                .toSingleDefault(IGNORE)
                .toObservable();
    }

    private OmnibrowseEngagement buildBrowserifyEngagement(c1 engagementNonce) {
        return new OmnibrowseEngagement(engagementNonce, environment, apiDeps);
    }


    @Override
    public <T> void on(Omnibrowse.OmnibrowseEvent<T> event, Consumer<T> consumer) {
        eventProxy.a(event.getName(), event.getType(), consumer);
    }

    @Override
    public <T> void off(Omnibrowse.OmnibrowseEvent<T> event, Consumer<T> consumer) {
        eventProxy.b(event.getName(), consumer);
    }

    @Override
    public <T> void off(Omnibrowse.OmnibrowseEvent<T> event) {
        eventProxy.a(event.getName());
    }
}
