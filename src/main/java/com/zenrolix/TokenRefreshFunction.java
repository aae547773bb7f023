package com.zenrolix;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;

public final class TokenRefreshFunction implements Function {
    public final VisitorChatController controller;
    public final VisitorInfoUpdate request;

    public TokenRefreshFunction(VisitorChatController owner, VisitorInfoUpdate visitorInfoUpdate) {
        this.controller = owner;
        this.request = visitorInfoUpdate;
    }

    /**
     * Sends the update with the token's access data, the visitor ID and the configured site ID.
     * Completes only if the Result unwraps successfully.
     */
    @Override
    public final Object apply(Object t) {
        VisitorInternal token = (VisitorInternal) t;
        VisitorRepository repository = this.controller.visitorRepository;
        BearerToken accessToken = token.getAccessTokenData();
        String visitorId = token.getVisitorId();
        Single single = repository.api.updateVisitor(accessToken, ((SdkConfig) repository.config).configuration.getSiteId(), visitorId, this.request);
        Completable completable = single.flatMapCompletable(new ResultConverterFunction(ResultConverter.instance));
        return completable;
    }
}
