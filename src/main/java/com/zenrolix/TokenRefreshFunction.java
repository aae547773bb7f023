package com.zenrolix;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;

public final class TokenRefreshFunction implements Function<VisitorInternal, Completable> {
    public final VisitorChatController controller;
    public final VisitorInfoUpdate request;

    public TokenRefreshFunction(VisitorChatController owner, VisitorInfoUpdate visitorInfoUpdate) {
        this.controller = owner;
        this.request = visitorInfoUpdate;
    }

    /**
     * Sends the update with the visitor's access data, the visitor ID and the configured site ID.
     * Completes only if the Result unwraps successfully.
     */
    @Override
    public final Completable apply(VisitorInternal visitor) {
        FileRepository repository = this.controller.visitorRepository;
        BearerToken accessToken = visitor.getAccessTokenData();
        String visitorId = visitor.getVisitorId();
        Single single = repository.api.updateVisitor(accessToken, ((EndpointConfig) repository.eventMarker).getCoreConfiguration().getSiteId(), visitorId, this.request);
        return single.flatMapCompletable(new ResultConverterFunction(ResultConverter.instance));
    }
}
