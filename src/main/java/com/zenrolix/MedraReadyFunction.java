/*
 * Answers a signalling socket with a media-ready handshake and turns each distinct reply into a
 * session. apply builds an EngagementSession and a UrlConfig from the connector's current values,
 * emits "medra-ready" with a random offer id, then listens for replies on the same event. Each
 * reply is parsed, deduplicated by connection id and passed through consumers and mappers that
 * share the same emitter, offer id, config and components.
 */
package com.zenrolix;

import android.content.Context;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class MedraReadyFunction implements Function<MedraConnector.SubscriptionHandler, Observable> {
    public final MedraConnector connector;
    public final String namespace;

    public MedraReadyFunction(@NotNull MedraConnector connector, @NotNull String namespace) {
        this.connector = connector;
        this.namespace = namespace;
    }

    @Override
    public Observable apply(MedraConnector.SubscriptionHandler socket) {
        // Connector values are read once per apply call, so later changes to the server URL or ICE
        // servers affect only the next socket.
        String serverUrl = (String) this.connector.serverUrl.getValue();
        EngagementSession components = new EngagementSession(serverUrl, (Context) this.connector.appContext.getValue(), this.connector.config, this.connector.settings);

        final UrlConfig config = new UrlConfig();
        config.url = namespace;
        UrlConfig.UrlParams options = new UrlConfig.UrlParams();
        config.params = options;
        options.entries = (List) this.connector.iceServers.getValue();

        // Drawn once per call and given to both the consumer and the mapper below, so both see the
        // same value.
        double offerId = components.random.nextDouble();
        SocketEmitter emitter = socket;
        // url was just set from namespace, which is @NotNull, so the socket is normally wrapped
        // with that prefix.
        if (config.url != null) {
            emitter = new PrefixedLogger(socket, config.url);
        }

        JSONObject mediaReady = JsonConverter.toJsonObject(new ReadyMessage(offerId, null, null));
        // The ready message goes out before replies are observed; its last two fields are null.
        emitter.emit("medra-ready", mediaReady);
        Observable replies = JsonObservables.observeJson(emitter, "medra-ready");
        // distinct remembers every connection id for the life of the subscription, so a repeated
        // reply for one connection is ignored even if others arrive in between.
        return replies.map(ConferenceJsonParser.INSTANCE)
                .distinct(new MapFunction<ReadyMessage, Object>(ConnectionIdProperty.INSTANCE::get))
                .doOnNext(new MedraReadyConsumer(emitter, offerId))
                .map(new SessionSampleMapper(emitter, offerId))
                .map(new MediaUpgradeFactory(config, components))
                .doOnNext(new ConnectionCloser(components))
                .map(new SessionFactory(components))
                .doOnNext(new SessionHolderAssigner(components));
    }
}
