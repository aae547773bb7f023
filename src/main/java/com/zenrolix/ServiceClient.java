package com.zenrolix;

import org.jetbrains.annotations.NotNull;

public final class ServiceClient {
    public final PushTokenApi api;
    public final String endpoint;

    public ServiceClient(@NotNull EventMarker eventMarker, @NotNull RetrofitFactory retrofitFactory, @NotNull String str) {
        eventMarker.getClass();
        retrofitFactory.getClass();
        str.getClass();
        // The Retrofit instance is chosen by the event marker. The endpoint string is stored
        // unchanged and put into each push subscription body.
        Object create = retrofitFactory.createForConfig(eventMarker).create(PushTokenApi.class);
        create.getClass();
        this.api = (PushTokenApi) create;
        this.endpoint = str;
    }

    private ServiceClient(PushTokenApi pushTokenApi, String str) {
        this.api = pushTokenApi;
        this.endpoint = str;
    }
}
