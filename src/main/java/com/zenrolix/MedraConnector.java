/*
 * Builds the media connection settings from an endpoint contract and adapts a stream of
 * WebViewMessenger connections into socket emitters. The server URL, application context and ICE
 * server list are each computed lazily on first access by casting the contract to EndpointConfig,
 * so a contract of any other type fails only then, with a ClassCastException. Each messenger
 * emitted upstream is wrapped in a SubscriptionHandler, which sends events and keeps one Rx
 * subscription per registered callback. The second constructor takes its messenger stream from a
 * ConferenceSession's engagement replay.
 */
package com.zenrolix;

import android.content.Context;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class MedraConnector {
    public final Observable wrappedEvents;
    public final EngagementConfig config;
    public final ChatSubscriber settings;
    public final Lazy serverUrl;
    public final Lazy appContext;
    public final Lazy iceServers;

    public MedraConnector(@NotNull final Observable<WebViewMessenger> delegate, @NotNull EventMarker contract, @NotNull EngagementConfig config, @NotNull ChatSubscriber settings) {
        super();
        this.config = config;
        this.settings = settings;
        // Kotlin's default lazy is synchronized, so each value is computed at most once per
        // connector even when read from several threads.
        this.serverUrl = LazyKt.lazy(() -> getServerUrl(contract));
        this.appContext = LazyKt.lazy(() -> getAppContext(contract));
        this.iceServers = LazyKt.lazy(() -> buildIceServers(this, contract));
        // The mapping runs per subscription, so each emitted messenger gets a fresh handler with
        // its own empty listener map.
        this.wrappedEvents = delegate.map(ListenerWrapperMapper.INSTANCE);
    }

    public static final String getServerUrl(EventMarker contract) {
        return ((EndpointConfig) contract).getApiUrl();
    }

    public static final Context getAppContext(EventMarker endpointConfig) {
        return ((EndpointConfig) endpointConfig).getCoreConfiguration().getApplicationContext();
    }

    /**
     * The STUN entry always comes first, followed by each TURN URL in the contract's order, and
     * every TURN entry carries the same fixed credentials. For example, one STUN URL and two TURN
     * URLs give a three-entry list.
     */
    public static final List buildIceServers(final MedraConnector connector, final EventMarker contract) {
        try {
            List builder = CollectionsKt.createListBuilder();
            // new URI only checks the syntax of the string; no server is contacted here.
            builder.add(new UrlConfig.UrlParams.Endpoint(new URI(((EndpointConfig) contract).getStunUrl())));
            Iterator iterator = ((EndpointConfig) contract).getTurnServers().iterator();
            while (iterator.hasNext()) {
                String turnUrl = (String) iterator.next();
                builder.add(new UrlConfig.UrlParams.Endpoint(new URI(turnUrl), "smturn", "smturnpass"));
            }
            return CollectionsKt.build(builder);
        } catch (URISyntaxException e) {
            Logger.INSTANCE.log("Glia:MedraConnector", "Failed to init ICE servers", e);
            throw new RuntimeException("Failed to init ICE servers");
        }
    }

    /**
     * SocketEmitter adapter over one messenger. Subscriptions are keyed by the callback object
     * alone, and the event name does not take part in the lookup.
     */
    public static final class SubscriptionHandler implements SocketEmitter {
        public final WebViewMessenger connection;
        public final HashMap<JsonCallback, Disposable> subscriptions;

        public SubscriptionHandler(@NotNull WebViewMessenger connection) {
            super();
            this.connection = connection;
            this.subscriptions = new HashMap();
        }

        @Override
        public final void emit(final String event, final JSONObject jsonObject) {
            this.connection.sendMessage(event, jsonObject, null);
        }

        @Override
        public final void addListener(final String event, final JsonCallback callback) {
            // observe is called with false. Each message goes to the callback through
            // JsonConsumer, and stream errors go to ChannelErrorHandler. A second addListener with
            // the same callback replaces its map entry.
            this.subscriptions.put(callback, this.connection.observe(event, false)
                    .subscribe(new JsonConsumer(callback), new ChannelErrorHandler(this)));
        }

        @Override
        public final void removeListener(final String event, final JsonCallback callback) {
            // A callback that was never added, or was already removed, makes this a no-op.
            Disposable disposable = this.subscriptions.get(callback);
            if (disposable == null) {
                return;
            }
            // Disposing stops delivery to the callback before the entry is dropped from the map.
            disposable.dispose();
            this.subscriptions.remove(callback);
        }
    }

    /**
     * Delegates with the controller's engagement replay as the messenger stream.
     */
    public MedraConnector(@NotNull final ConferenceSession controller, @NotNull EventMarker contract, @NotNull EngagementConfig config, @NotNull ChatSubscriber settings) {
        this(controller.getEngagementReplay(), contract, config, settings);
    }
}
