package com.zenrolix;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;

public final class TopicMessageSender implements Function<String, Completable> {
    public final SecureConversationsPushManager holder;
    public final VisitorInternal session;
    public final String topic;

    public TopicMessageSender(SecureConversationsPushManager secureConversationsPushManager, VisitorInternal visitorInternal, String str) {
        this.holder = secureConversationsPushManager;
        this.session = visitorInternal;
        this.topic = str;
    }

    /**
     * Registers the emitted push token for the fixed topic and completes once the registration
     * call succeeds.
     */
    @Override
    public final Completable apply(String str) {
        str.getClass();
        ServiceClient serviceClient = this.holder.authApi;
        // The access token is read on every emitted push token, not once at construction.
        BearerToken accessTokenData = this.session.getAccessTokenData();
        String str2 = this.topic;
        serviceClient.getClass();
        str2.getClass();
        // The body is built from the client's endpoint, the topic and the push token.
        PushSubscriptionBody body = new PushSubscriptionBody(serviceClient.endpoint, str2, str);
        Single single = serviceClient.api.registerPushToken(accessTokenData.getValue(), body);
        ResultConverter errorMapper = ResultConverter.instance;
        Completable completable = single.flatMapCompletable(new ResultToErrorMapper(errorMapper));
        completable.getClass();
        return completable;
    }
}
