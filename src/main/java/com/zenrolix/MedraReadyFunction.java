package com.zenrolix;

import android.content.Context;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class MedraReadyFunction implements Function<MedraConnector.SubscriptionHandler, Observable> {
    public final MedraConnector factory;
    public final String key;

    public MedraReadyFunction(@NotNull MedraConnector factory, @NotNull String key) {
        this.factory = factory;
        this.key = key;
    }

    @Override
    public Observable apply(MedraConnector.SubscriptionHandler socket) {
        String serverUrl = (String) this.factory.serverUrl.getValue();
        EngagementSession components = new EngagementSession(serverUrl, (Context) this.factory.appContext.getValue(), this.factory.config, this.factory.settings);

        final UrlConfig config = new UrlConfig();
        config.url = key;
        UrlConfig.UrlParams options = new UrlConfig.UrlParams();
        config.params = options;
        options.entries = (List) this.factory.iceServers.getValue();

        // One random value per call. It is sent in the ready message and also given to
        // MedraReadyConsumer and SessionSampleMapper.
        double offerId = components.random.nextDouble();
        SocketEmitter handler = socket;
        // url was just set from key, which is @NotNull, so the socket is normally wrapped with
        // that prefix.
        if (config.url != null) {
            handler = new PrefixedLogger(socket, config.url);
        }

        SocketEmitter socketEmitter = handler;
        JSONObject mediaReady = JsonConverter.toJsonObject(new ReadyMessage(offerId, null, null));
        socketEmitter.emit("medra-ready", mediaReady);
        Observable observable = JsonObservables.observeJson(socketEmitter, "medra-ready");
        Observable map = observable.map(ConferenceJsonParser.INSTANCE);
        // distinct keeps only the first reply per connection id for the life of this stream.
        Observable distinct = map.distinct(new MapFunction<ReadyMessage, Object>(ConnectionIdProperty.INSTANCE::get));
        Observable doOnNext = distinct.doOnNext(new MedraReadyConsumer(socketEmitter, offerId));
        Observable map2 = doOnNext.map(new SessionSampleMapper(socketEmitter, offerId));
        Observable map3 = map2.map(new MediaUpgradeFactory(config, components));
        // ConnectionCloser runs on each upgrade before a new session is built and assigned to
        // components.
        Observable doOnNext2 = map3.doOnNext(new ConnectionCloser(components));
        Observable map4 = doOnNext2.map(new SessionFactory(components));
        Observable doOnNext3 = map4.doOnNext(new SessionHolderAssigner(components));
        return doOnNext3;
    }
}
