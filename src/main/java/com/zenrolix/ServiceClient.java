package com.zenrolix;

import org.jetbrains.annotations.NotNull;

public final class ServiceClient {
    public final PushTokenApi api;
    public final String appInstallationId;

    public ServiceClient(@NotNull EventMarker eventMarker, @NotNull RetrofitFactory retrofitFactory, @NotNull String appInstallationId) {
        eventMarker.getClass();
        retrofitFactory.getClass();
        appInstallationId.getClass();
        // The Retrofit instance is chosen by the event marker. The app installation id is stored
        // unchanged and put into each push subscription body.
        Object create = retrofitFactory.createForConfig(eventMarker).create(PushTokenApi.class);
        create.getClass();
        this.api = (PushTokenApi) create;
        this.appInstallationId = appInstallationId;
    }

    private ServiceClient(PushTokenApi pushTokenApi, String appInstallationId) {
        this.api = pushTokenApi;
        this.appInstallationId = appInstallationId;
    }
}
