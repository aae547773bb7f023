package com.zenrolix;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;

public final class TopicMessageSender implements Function<String, Completable> {
    public final SecureConversationsPushManager holder;
    public final VisitorInternal session;
    public final String pushToken;

    public TopicMessageSender(SecureConversationsPushManager secureConversationsPushManager, VisitorInternal visitorInternal, String pushToken) {
        this.holder = secureConversationsPushManager;
        this.session = visitorInternal;
        this.pushToken = pushToken;
    }

    /**
     * Registers the fixed push token with the emitted locale code and completes once the
     * registration call succeeds.
     */
    @Override
    public final Completable apply(String localeCode) {
        localeCode.getClass();
        ServiceClient serviceClient = this.holder.authApi;
        // The access token is read on every emitted locale code, not once at construction.
        BearerToken accessTokenData = this.session.getAccessTokenData();
        String pushToken = this.pushToken;
        serviceClient.getClass();
        pushToken.getClass();
        // The body is built from the client's app installation id, the push token and the locale
        // code.
        PushSubscriptionBody body = new PushSubscriptionBody(serviceClient.appInstallationId, pushToken, localeCode);
        Single single = serviceClient.api.registerPushToken(accessTokenData.getValue(), body);
        ResultConverter errorMapper = ResultConverter.instance;
        Completable completable = single.flatMapCompletable(new ResultToErrorMapper(errorMapper));
        completable.getClass();
        return completable;
    }
}
